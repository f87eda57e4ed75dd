/**
 * A layout node whose role is picked by the state passed to the constructor. State 1, built
 * through the default case, is the root that runs a startup command queue and routes keys to the
 * top screen. State 2 is a screen in a stack linked through next, 3 and 4 are lists that move and
 * pick items by key or pointer, and 5 clips and scrolls its host node as a marquee. Screens reach
 * shared objects through CityUtils.gameState, and any state a method does not handle falls through
 * to LayoutNode.
 */
public final class MenuItem extends LayoutNode {

	public int scrollMode;

	public ControlItem activeItem;

	public ControlItem nextItem;

	private int tickCounter;

	/**
	 * Role fixed at construction; the overridden methods switch on it.
	 */
	public short state;

	public LayoutNode parent;

	/**
	 * Lists: capacity of items as read. Marquee: milliseconds scrolled so far in the current run.
	 */
	public int itemCapacity;

	public boolean scrolling;

	public int scrollX;

	public short shortValue;

	public boolean reverse;

	public boolean wrap;

	/**
	 * Lists: bit 1 limits group keys to selected items, and bit 4 is passed to setSelection. Root:
	 * how the next -117 switch treats the old screen (1 or 2), reset to 0 afterwards.
	 */
	public byte flags;

	/**
	 * Marquee: pause length in ms between runs, also scaled into the gap between the two copies in
	 * loop modes.
	 */
	public int speed;

	public long[] timings;

	public short[] redirects;

	public int scrollY;

	public short alignment;

	public GameState owner;

	/**
	 * Lists: number of items in use. Marquee: speed in pixels per 1024 ms.
	 */
	public int itemCount;

	public boolean suspended;

	/**
	 * Marquee: vertical offset of the first copy. Lists: selected index, with -1 for none.
	 */
	public int offsetX;

	public boolean paused;

	public Actor2 host;

	// Key held for auto-repeat (0: none), the node its repeats go to, and the ms since the last repeat.
	public int screenId;

	public Actor2 eventTarget;

	public int signalTimer;

	// 1 while a city is being played.
	public int mode;

	public Actor2[] items;

	public TimerGroup clock;

	/**
	 * Link in the screen chain that the state-2 events walk and rewire.
	 */
	public MenuItem next;

	/**
	 * Marquee phase: 0 idle, 1 pausing, 2 moving.
	 */
	public int phase;

	public int offsetYTarget;

	private int frameCounter;

	public final void onResize(int timestamp, int delta) {
		switch (this.state) {
		case 1:
			// The value at the selected slot is the current step. A handled step pops the queue,
			// and the value popValue returns is tested by the later checks, so steps 4, 5, 7, 8
			// and 9 can run in one call, in that order.
			StateTable queue = this.owner.queueC;
			int et = queue.values[queue.selected];
			// Starts a countdown the first time step 2 is seen. et stays 2 after the pop, so the
			// next step waits for a later call.
			if (et == 2) {
				StateTable result = GameUtil.activeGroup();
				if (!queue.enabled) {
					result.countdown = CityUtils.startCountdown(0);
					queue.enabled = true;
				}
				if (CityUtils.tick(result.countdown)) {
					GameCore.setGroupActive(true, result);
					CityUtils.popValue(queue);
				}
			} else if (et == 4) {
				GameState3 em = ((MenuItem) CityUtils.gameState.timer).owner.bufferA;
				CityUtils.openStore(0, em.batches[0]);
				CityUtils.openStore(0, em.batches[1]);
				ItemBatch io = em.batches[0];
				ItemBatch ib = em.batches[1];
				// Labels are copied between the two batches, then the deeper one ends in slot 0
				// and slot 1 is emptied before both slots are committed.
				if (ib.depth > io.depth) {
					CityUtils.copyInto(io.label, ib.label);
					em.batches[0] = ib;
					em.batches[1] = null;
				} else {
					CityUtils.copyInto(ib.label, io.label);
					em.batches[1] = null;
				}
				Codec.commitBatch(0, em);
				Codec.commitBatch(1, em);
				et = CityUtils.popValue(queue);
			}
			if (et == 5) {
				short st = CityUtils.gameState.screen.owner.queueE.count;
				// A count of 2 means follow the device locale. The language changes only when the
				// result is neither 1, 2 nor the limit read through gameState.timer.
				if (st == 2) {
					st = CityUtils.getLocale();
				}
				if ((st != 2) && (st != 1) && (st != ((MenuItem) CityUtils.gameState.timer).owner.queueE.limit)) {
					CityUtils.setLanguage(st);
				}
				et = CityUtils.popValue(queue);
			}
			if (et == 7) {
				Sequencer se = ((MenuItem) CityUtils.gameState.timer).owner.timer;
				ModeKeywords ki = new ModeKeywords();
				ShortList key = new ShortList(CityUtils.getAppProperty(CityUtils.toShortString("MG_Impl")));
				new ShortList(CityUtils.getAppProperty(CityUtils.toShortString("MG_Impl")));
				int length = CityUtils.textLength(key.data);
				int start = 0;
				int end = length - 1;
				// trim leading and trailing whitespace
				while ((start < length)
						&& ((key.data[start] == 32) || (key.data[start] == 9) || (key.data[start] == 10) || (key.data[start] == 13)))
					start++;
				while ((end > start)
						&& ((key.data[end] == 32) || (key.data[end] == 9) || (key.data[end] == 10) || (key.data[end] == 13)))
					end--;
				// Copies only when trimming removed something. For " wap" followed by a newline
				// (length 5), start stops at 1 and end at 3, so 3 characters from index 1 are
				// kept.
				if ((start > 0) || (end < length - 1)) {
					CityUtils.copyInto(Codec.substring(start, end - start + 1, key), key);
				}
				Codec.normalize(key);
				// Mode stays 0 for "NULL" or any unknown value, while "static", "wap" and
				// "wapstatic" give 1, 2 and 3.
				int mode = 0;
				if (!CityUtils.equalArrays(ki.nullMode, key)) {
					if (CityUtils.equalArrays(ki.modeStatic, key)) {
						mode = 1;
					} else if (CityUtils.equalArrays(ki.modeWap, key)) {
						mode = 2;
					} else if (CityUtils.equalArrays(ki.modeWapStatic, key)) {
						mode = 3;
					}
				}
				if (mode != 0) {
					ShortList km = new ShortList(CityUtils.getAppProperty(CityUtils.toShortString("MG_PRODUCTS")));
					boolean showProducts = (CityUtils.textLength(km.data) > 0)
							&& !CityUtils.equalArrays(CityUtils.toShortString("NULL"), km);
					// The mode is stored only when MG_PRODUCTS holds something other than NULL and
					// the moregames resource yields at least one product name.
					if (showProducts) {
						CityUtils.applyHeader(CityUtils.copyPair(Codec.lookupResource(CityUtils.toShortString("hdr"))));
						Codec.setSkippedLines(0);
						Codec.setClassCode(12);
						ResourceTable rt = new ResourceTable();
						Codec.readProducts(CityUtils.copyPair(Codec.lookupResource(CityUtils.toShortString("moregames"))), rt);
						Codec.loadProductTexts(rt);
						boolean hasEntries = rt.names.length > 0;
						Codec.endList();
						if (hasEntries) {
							se.count = mode;
						}
					}
				}
				et = CityUtils.popValue(queue);
			}
			if (et == 8) {
				CityUtils.handleCommand(-86, ((MenuItem) CityUtils.gameState.timer).owner.cache);
				et = CityUtils.popValue(queue);
			}
			// Last step: the root unregisters itself and drops its queue.
			if (et == 9) {
				CityUtils.unregister(this);
				this.owner.queueC = null;
			}
			break;
		case 5:
			if (this.scrolling) {
				if (this.phase != 0) {
					if (this.phase == 2) {
						// Steps at most once per 50 ms of delta; tickCounter starts at 50, so the
						// first moving tick steps at once. ds is the distance in pixels for the
						// run so far: 500 ms at itemCount 64 gives 500*64>>10=31.
						if (this.tickCounter >= 50) {
							this.itemCapacity += this.tickCounter;
							int ds = (this.itemCapacity * this.itemCount) >> 10;
							int me = (this.speed * this.itemCount) >> 10;
							// Modes 0 and 1 loop two copies of the host along x or y, the second
							// trailing by the host's size plus gap me. Mode 2 and all others
							// bounce between two ends.
							if (this.scrollMode == 0) {
								short it = this.host.width;
								short ih = this.width;
								int mapX = ((2 * (it + me)) - ih) < (it + ih) ? (it + ih) : ((2 * (it + me)) - ih);
								int span = mapX + ih;
								int itemY = ds - (it + me);
								this.scrollX = ds - ih;
								this.scrollY = itemY - ih;
								// The leading copy wraps back by span once it has travelled past
								// it.
								if (ds > span) {
									this.scrollX -= span;
								}
								if (itemY > span) {
									// Restarts the run so that ds equals it+me. With host width
									// 100, itemCount 64 and speed 160, me=10 and itemCapacity
									// becomes 1600+160=1760, so ds=1760*64>>10=110 and the
									// trailing copy restarts at itemY 0.
									this.itemCapacity = ((it << 10) / this.itemCount) + this.speed;
								}
							} else if (this.scrollMode == 2) {
								// frame spans the bounce range; reverse sets the direction and
								// wrap picks which end is 0. Reaching the far end clamps the
								// offset, restarts the run and enters the phase-1 pause.
								int frame = (this.host.width - this.width);
								if (this.reverse) {
									if (this.wrap) {
										this.scrollX = (frame + ds);
										frame = 0;
									} else {
										this.scrollX = ds;
									}
									if (this.scrollX >= frame) {
										this.scrollX = frame;
										this.itemCapacity = 0;
										this.phase = 1;
									}
								} else {
									int scrollX = ds;
									if (this.wrap) {
										scrollX = -scrollX;
										this.scrollX = scrollX;
									} else {
										this.scrollX = (frame - scrollX);
										frame = 0;
									}
									if (this.scrollX <= frame) {
										this.scrollX = frame;
										this.itemCapacity = 0;
										this.phase = 1;
									}
								}
							} else if (this.scrollMode == 1) {
								short it = this.host.height;
								short ih = this.height;
								int mapX = ((2 * (it + me)) - ih) < (it + ih) ? (it + ih) : ((2 * (it + me)) - ih);
								int span = mapX + ih;
								int itemY = ds - (it + me);
								this.offsetX = ds - ih;
								this.offsetYTarget = itemY - ih;
								if (ds > span) {
									this.offsetX -= span;
								}
								if (itemY > span) {
									this.itemCapacity = ((it << 10) / this.itemCount) + this.speed;
								}
							} else {
								// Same bounce as mode 2, applied to offsetX along y.
								int frame = (this.host.height - this.height);
								if (this.reverse) {
									if (this.wrap) {
										this.offsetX = (frame + ds);
										frame = 0;
									} else {
										this.offsetX = ds;
									}
									if (this.offsetX >= frame) {
										this.offsetX = frame;
										this.itemCapacity = 0;
										this.phase = 1;
									}
								} else {
									int scrollX = ds;
									if (this.wrap) {
										scrollX = -scrollX;
										this.offsetX = scrollX;
									} else {
										this.offsetX = (frame - scrollX);
										frame = 0;
									}
									if (this.offsetX <= frame) {
										this.offsetX = frame;
										this.itemCapacity = 0;
										this.phase = 1;
									}
								}
							}
							this.tickCounter = 0;
							Codec.markDirty(this);
						} else {
							this.tickCounter += delta;
						}
					} else if (this.phase == 1) {
						this.frameCounter += delta;
						int limit = this.speed;
						// After the pause the direction flips, unless paused is set; in that case
						// paused is only cleared.
						if (this.frameCounter >= limit) {
							this.frameCounter = 0;
							this.phase = 2;
							if (this.paused) {
								this.paused = false;
							} else {
								boolean dimension = !this.reverse;
								this.reverse = dimension;
							}
						}
					}
				}
			}
			break;
		default:
			super.onResize(timestamp, delta);
		}
	}

	/**
	 * Direction keys -121, -120 and -119 step by -1 or 1, reading subtypes 1 and 2 when reverse is
	 * set and 3 and 4 otherwise. In state 4, other subtypes pick the first item whose group
	 * matches. Anything not consumed goes to LayoutNode's handleEvent.
	 */
	private boolean handleKey(Actor2 target, int screenId, int subtype) {
		switch (screenId) {
		case -114:
			Codec.markDirty(this);
			return true;
		case -128:
			if (this.activeItem != null) {
				boolean ne = subtype != 0;
				boolean z1 = false;
				boolean z2 = true;
				Codec.configureItem(ne, z1, z2, this.activeItem);
				Codec.configureItem(ne, z1, z2, this.nextItem);
			}
			return false;
		case -125:
			boolean ds = (this.activeItem != null) && CityUtils.containsNode(target, this.activeItem);
			boolean ca = (this.nextItem != null) && CityUtils.containsNode(target, this.nextItem);
			// Subtype 0 or 3 on either item posts -111 back to this list.
			if (((subtype == 0) || (3 == subtype)) && (ds || ca)) {
				Codec.postEvent(this, -111, 1, this);
			}
			break;
		case -121:
		case -120:
		case -119:
			int callPhase = 0;
			if (this.reverse) {
				if (subtype == 1) {
					callPhase = -1;
				} else if (subtype == 2) {
					callPhase = 1;
				}
			} else {
				if (subtype == 3) {
					callPhase = -1;
				} else if (subtype == 4) {
					callPhase = 1;
				}
			}
			if (callPhase != 0) {
				// With no items, a direction key is still consumed.
				if (this.itemCount <= 0) {
					return true;
				}
				if (this.activeItem != null) {
					// A forward move flags activeItem and a backward one nextItem; the flag is off
					// only for -121.
					ControlItem allowPartial = callPhase == 1 ? this.activeItem : this.nextItem;
					CityUtils.setFlag(screenId != -121, allowPartial);
				} else if (-121 == screenId) {
					Codec.postEvent(this, -111, 1, this);
				}
				if (screenId == -119) {
					if (this.state == 3) {
						CityUtils.shiftView(callPhase, this);
					} else {
						CityUtils.shiftView(callPhase, this);
					}
				}
				return true;
			}
			switch (this.state) {
			case 4:
				// With flag bit 1 set, only selected items can be picked this way.
				boolean selectedOnly = (this.flags & 1) != 0;
				for (int uri = 0; uri < this.itemCount; uri++) {
					ControlItem ic = (ControlItem) this.items[uri];
					if ((ic.selected || !selectedOnly) && (subtype == ic.group)) {
						Codec.selectItem(uri, true, true, true, this);
						CityUtils.setFlag(screenId != -121, ic);
						return true;
					}
				}
				break;
			}
			break;
		}
		return super.handleEvent(target, screenId, subtype);
	}

	/**
	 * items is sized by the stored capacity, which must be at least the stored count or the fill
	 * loop throws.
	 */
	private void readState(Reader input) {
		super.readFrom(input);
		this.activeItem = (ControlItem) CityUtils.readValue((byte) (97), true, input);
		this.nextItem = (ControlItem) CityUtils.readValue((byte) (97), true, input);
		this.parent = (LayoutNode) CityUtils.readValue((byte) (68), true, input);
		this.reverse = CityUtils.readByte(input.source) != 0;
		this.paused = CityUtils.readByte(input.source) != 0;
		this.itemCount = Codec.readInt(input.source);
		this.itemCapacity = Codec.readInt(input.source);
		this.alignment = CityUtils.readPackedShort(input);
		this.items = new Actor2[this.itemCapacity];
		for (int uri = 0; uri < this.itemCount; uri++) {
			Actor2 ur = (Actor2) CityUtils.readValue((byte) 67, true, input);
			this.items[uri] = ur;
		}
		Codec.markDirty(this);
	}

	public final void layout(RenderState rn) {
		switch (this.state) {
		case 5:
			short hd = rn.clipX;
			short iq = rn.clipY;
			short ds = rn.clipWidth;
			short ca = rn.clipHeight;
			short itemY = (short) (rn.limit + x);
			short originY = (short) (rn.boxY + y);
			short mapX = width;
			short mapY = height;
			int mapW = itemY + mapX;
			int mapH = originY + mapY;
			int iw = hd + ds;
			int ih = iq + ca;
			// Intersects the box with the current clip. A clip at x 0 of width 100 and a box at x
			// 80 of width 40 give x 80 and width min(100,120)-80=20; an empty intersection draws
			// nothing.
			short cx = itemY > hd ? itemY : hd;
			short cy = originY > iq ? originY : iq;
			int cw = iw < mapW ? iw : mapW;
			int ch = ih < mapH ? ih : mapH;
			short clipW = (short) (cw - cx);
			short clipH = (short) (ch - cy);
			if ((clipW > 0) && (clipH > 0)) {
				Codec.setClip(cx, cy, clipW, clipH, rn);
				// The host is drawn shifted by the scroll offsets, and in loop modes a second time
				// at the trailing copy's offsets. Each shift is undone right after, and the clip
				// is restored at the end.
				if (this.scrolling) {
					rn.limit = (short) (rn.limit + (-this.scrollX));
					rn.boxY = (short) (rn.boxY + (-this.offsetX));
					this.host.layout(rn);
					rn.limit = (short) (rn.limit + this.scrollX);
					rn.boxY = (short) (rn.boxY + this.offsetX);
					if ((scrollMode == 0) || (scrollMode == 1)) {
						rn.limit = (short) (rn.limit + (-this.scrollY));
						rn.boxY = (short) (rn.boxY + (-this.offsetYTarget));
						this.host.layout(rn);
						rn.limit = (short) (rn.limit + this.scrollY);
						rn.boxY = (short) (rn.boxY + this.offsetYTarget);
					}
				} else {
					rn.limit = (short) (rn.limit + x);
					rn.boxY = (short) (rn.boxY + y);
					this.host.layout(rn);
					rn.limit = (short) (rn.limit + (-x));
					rn.boxY = (short) (rn.boxY + (-y));
				}
				Codec.setClip(hd, iq, ds, ca, rn);
			}
			break;
		default:
			super.layout(rn);
		}
	}

	public final boolean handleEvent(Actor2 target, int screenId, int subtype) {
		switch (this.state) {
		case 3:
			return this.handleKey(target, screenId, subtype);
		case 4:
			// A pointer event on an item selects it, passing flag bit 4, and posts -111 with the
			// event's subtype before normal key handling.
			if (-124 == screenId) {
				for (int uri = 0; uri < this.itemCount; uri++) {
					Actor2 ns = CityUtils.getWidgetAt(uri, this);
					if (CityUtils.containsNode(target, ns)) {
						Codec.setSelection(uri, (this.flags & 4) != 0, this);
						Codec.postEvent(this, -111, subtype, this);
						return handleKey(target, screenId, subtype);
					}
				}
			}
			return this.handleKey(target, screenId, subtype);
		case 2:
			switch (screenId) {
			// Switches the stack to this screen as the root's flags say. Flag 1 posts -116 about
			// the old screen and records this as root.next, and flag 2 detaches the old screen.
			// This screen takes the old screen's parent if it has none, and the root's itemCount
			// and flags are reset.
			case -117:
				MenuItem to = (MenuItem) CityUtils.gameState.timer;
				byte mm = to.flags;
				Actor2 next = mm == 1 ? to.next : this.next;
				if (next != null) {
					LayoutNode parent = null;
					if (parentNode == null) {
						parent = next.parentNode;
					}
					if (mm == 1) {
						Codec.postEvent(next, -116, -1, this);
						to.next = this;
					} else if (mm == 2) {
						next.setParent(null);
					}
					if (parent != null) {
						this.setParent(parent);
					}
				}
				to.itemCount = 0;
				this.refreshLinks();
				to.flags = 0;
				return true;
			case -118:
				target.setParent(null);
				return true;
			// Follows next links from the target until reaching this, clearing each link and
			// posting -118 about each screen passed.
			case -116:
				MenuItem item = (MenuItem) target;
				MenuItem items = this;
				while (item != items) {
					MenuItem next1 = item.next;
					item.next = null;
					Codec.postEvent(item, -118, -1, next1);
					item = next1;
				}
				return true;
			case -115:
				// A screen with a follower leaves the stack and passes the event on; otherwise
				// this becomes root.next once the chain up to it is unwound.
				if (this.next != null) {
					this.setParent(null);
					Codec.postEvent(target, screenId, subtype, this.next);
				} else {
					MenuItem tg = (MenuItem) CityUtils.gameState.timer;
					Codec.postEvent(tg.next, -116, -1, this);
					tg.next = this;
					tg.flags = 0;
					tg = (MenuItem) CityUtils.gameState.timer;
					MenuItem na = tg.next;
					Actor2 first = na;
					MenuItem following = na.next;
					if (following != null) {
						tg = (MenuItem) CityUtils.gameState.timer;
						tg.flags = 1;
						tg.refreshLinks();
						Codec.postEvent(tg.next, -117, -3, following);
					} else {
						tg.refreshLinks();
						tg.next = null;
						first.setParent(null);
					}
				}
				return true;
			}
			return false;
		}
		return super.handleEvent(target, screenId, subtype);
	}

	public final Actor2 getFocusTarget() {
		switch (this.state) {
		case 1:
			// the root: the keys go to the screen on top, its last child that is shown and takes keys
			Actor2 top = this;
			for (Actor2 c = this.firstChild; c != null; c = c.next) {
				if (c.visible && c.active) {
					top = c;
				}
			}
			return top == this ? this : top.getFocusTarget();
		case 4:
			// In lists offsetX is the selected index; -1 keeps focus on the list itself.
			return this.offsetX == -1 ? this : this.items[offsetX].getFocusTarget();
		default:
			return super.getFocusTarget();
		}
	}

	public final boolean dispatchEvent(Actor2 target, int screenId, int subtype) {
		switch (this.state) {
		case 1:
			switch (screenId) {
			// On -109 the root clears key repeat, shuts down and flushes; it handles no other
			// event here.
			case -109:
				this.refreshLinks();
				Codec.shutdown(this);
				Codec.flush();
				return true;
			}
			return false;
		default:
			return super.dispatchEvent(target, screenId, subtype);
		}
	}

	/**
	 * Sets role defaults. Lists start with no selection and flag bit 1, and the marquee idles in
	 * phase 0 with paused set and tickCounter at 50. The default case builds the root and seeds
	 * gameState.board with the low 32 bits of the clock.
	 */
	public MenuItem(int pool) {
		super();
		this.state = (short) (pool);

		switch (pool) {
		case 0:
			CityUtils.coverScreen(this);
			break;
		case 4:
			this.reverse = true;

			this.offsetX = -1;
			this.speed = -1;
			this.flags = 1;
			this.reverse = false;
			break;

		case 5:
			this.phase = 0;
			this.scrollMode = 0;
			this.tickCounter = 50;
			this.reverse = true;
			this.paused = true;
			break;
		case 3:
			this.reverse = true;
			break;
		case 2:
			break;
		default:
			CityUtils.coverScreen(this);

			int size = (int) System.currentTimeMillis();

			CityUtils.gameState.board = size;
			this.owner = new GameState();

			Codec.register(this);
			CityUtils.requestAsset(13, 0, this);
			CityUtils.requestAsset(14, 0, this);
			break;
		}
	}

	public final void readFrom(Reader input) {
		switch (this.state) {
		case 4:
			this.readState(input);
			int length = Codec.readInt(input.source);
			this.flags = CityUtils.readByte(input.source);
			// A negative stored selection leaves the list unselected.
			if (length >= 0) {
				Codec.setSelection(length, false, this);
			}
			break;
		case 3:
			this.readState(input);
			break;
		default:
			super.readFrom(input);
		}
	}

	// The screen stack changed: a key held so far no longer repeats, and the screen is drawn again.
	public final void refreshLinks() {
		MenuItem root = CityUtils.gameState.screen;
		root.screenId = 0;
		root.eventTarget = null;
		Codec.markDirty(this);
	}
}
