/**
 * Runs the city view: it draws the map, its occupants and the cursor, and moves them along each
 * frame. The constructor ties the view to the screen body and the session, and unregisters any
 * earlier city engine. handleEvent sends keys to the city cursor or to the open overview, and its
 * fire key calls useTool. useTool and follow run two-step drags: the first fire anchors a
 * rectangle, onResize stretches it through follow every tick, and the next fire commits it.
 * onResize advances the timers, the creature build slots and the cursor highlight box that layout
 * later draws. The scroller's 16.16 scroll and state.pieceSet are shared by both methods.
 */
public final class WorldScreen extends BaseScene
{
	public GameContext2 state;
	public TileRenderer minimap;
	public Sprite[] buffers;
	public Map mapData;
	public LayoutNode viewport;
	public FrameInfo effects;
	public boolean active;
	public Stats input;
	/**
	 * Milliseconds since the viewport's animation frame last advanced; onResize steps the frame
	 * once this passes 75 and also uses that moment to move sliding components.
	 */
	private int frameTimer;
	/**
	 * scrollX and scrollY are 16.16 fixed point; every reader shifts them right by 16 to get whole
	 * pixels.
	 */
	public Bounds scroller;
	// the overview map while it is open
	public MapScene overview;

	public WorldScreen(BaseScreen screen)
	{
		buffers = new Sprite[7];
		this.scroller = new Bounds(screen);
		this.state = new GameContext2();
		this.mapData = Codec.getBudget().layout;
		this.active = true;
		this.input = new Stats();
		// the city view fills the screen's body and ticks with the game; its cursor starts on the city map and the
		// view's scroll follows it; its pictures come from the city's tile sheet
		GameSession session = Game.currentSession();
		this.viewport = screen.bodyLayout;
		setParent(screen.bodyLayout);
		// The scene's bounds start at the body's origin and take its full width and height, so it
		// covers the whole body.
		Codec.setBounds((short) 0, (short) 0, screen.bodyLayout.width, screen.bodyLayout.height, this);
		// layout reads this viewport back as the area to fill and to convert into a tile range.
		this.mapData.viewport = this.viewport;
		this.minimap = new TileRenderer(null);
		// The scroller and the minimap share one Navigator, so moving the cursor drives the
		// scroll.
		this.scroller.cursor = this.minimap.cell;
		this.state.board = session.map.renderer;
		// Only one city engine is kept in session.engine; the one it replaces is unregistered
		// first.
		if (session.engine != null)
		{
			CityUtils.unregister(session.engine);
		}
		session.engine = this;
		session.ui.engine = screen;
		Rules.refreshSprites(session);
		GameCore.register(this);
	}

	// Directions (events -119 press and repeat, -121 release, actions 1 up to 4 right) move the city's cursor, or the
	// overview's while it is open; key 0 opens the overview map over the whole screen and closes it again.
	public final boolean handleEvent(Actor2 target, int screenId, int subtype)
	{
		// Event -119 with subtype 48 toggles the overview; whether the overview field is null is
		// the only open or closed state.
		if (screenId == -119 && subtype == 48)
		{
			if (this.overview == null)
			{
				this.overview = new MapScene();
				this.overview.createView().setParent(Game.getVehicles().engine.forwarder);
				GameCore.register(this.overview);
			}
			else
			{
				// The overview's view is detached before it is unregistered, and the field is
				// cleared so the next press opens a fresh one.
				this.overview.createView().setParent(null);
				CityUtils.unregister(this.overview);
				this.overview = null;
			}

			return true;
		}

		// Fire (subtype 5) acts only on the city cursor; while the overview is open it falls
		// through to the base handler.
		if (screenId == -119 && subtype == 5 && this.overview == null)
		{
			useTool(this.minimap.cell);
			return true;
		}

		Navigator cursor = this.overview != null ? this.overview.timer : this.minimap.cell;

		// Actions 1 to 4 become modes 0 to 3; for example action 4 sets mode 3. A release clears
		// the mode whatever the direction, and a repeat of the held direction leaves the mode
		// untouched.
		if (subtype >= 1 && subtype <= 4 && (screenId == -119 || screenId == -121))
		{
			if (screenId == -121)
			{
				cursor.clearMode();
			}
			else if (cursor.mode != subtype - 1)
			{
				cursor.setMode((byte) (subtype - 1));
			}

			return true;
		}

		// Every other event goes to the base scene.
		return super.handleEvent(target, screenId, subtype);
	}

	// Fire with a tool on the city's cursor (Navigator.flag): a building (2) goes down where the cursor is, if it
	// fits, and is paid for; the bulldozer (3), the road (4) and the zoning tools (8-10) start a drag there, which
	// follows the cursor, and the next fire puts it down: the bulldozer clears its rectangle at 5 a cell, the road
	// is laid on the free land of its rectangle (trees cleared) at 10 a cell and 1 a turn, the zones are placed.
	final void useTool(Navigator cursor)
	{
		GameSession session = Game.currentSession();
		MoveController zoning = session.map.economy.state;
		// Road tools (isLinked) drag the path rectangle, all others the view rectangle; follow
		// picks between the same two fields.
		Bounds drag = Codec.isLinked(cursor) ? session.map.stats.vehicles.path : session.map.stats.vehicles.view;
		ScoreCounter treasury = session.ui.score;
		// Placing a building is tested first, so a building tool never starts a drag.
		if (Codec.isBuilding(cursor) && Codec.isComplete(cursor))
		{
			byte kind = (byte) session.tool.values[0];
			Rules.spawnCreature(kind, cursor.x, cursor.y, true, session);
			// The price of the kind is taken off treasury.maxTimer and written back with setScore.
			GameLogic.setScore(treasury.maxTimer - GameCore.priceOf(kind, GameUtil.currentList()), treasury);
		}
		else if (CityUtils.isRange8to10(cursor) && zoning.primary == -1)
		{
			zoning.setPositions(cursor.x, cursor.y);
			zoning.advance(cursor.x, cursor.y, cursor.x, cursor.y);
		}
		else if (CityUtils.isRange8to10(cursor))
		{
			zoning.reset();
		}
		else if ((CityUtils.isBulldozing(cursor) || Codec.isLinked(cursor)) && !CityUtils.isDragStarted(drag))
		{
			drag.x = drag.right = cursor.x;
			drag.y = drag.bottom = cursor.y;
		}
		else if (CityUtils.isBulldozing(cursor))
		{
			TileBrush brush = new TileBrush(session.generator);
			brush.setPositions(drag.x, drag.y);
			brush.lastPrimary = drag.right;
			brush.lastSecondary = drag.bottom;
			CityUtils.advanceCounter(5 * GameUtil.spanX(brush) * GameLogic.spanY(brush), treasury);
			brush.reset();
			// Zeroing all four corners clears the rectangle before the next fire.
			drag.x = drag.right = drag.y = drag.bottom = 0;
		}
		else if (Codec.isLinked(cursor))
		{
			// min and max let the drag run in either direction, inclusive at both ends; corners
			// x=5 and x=2 visit 2, 3, 4 and 5.
			for (int x = Math.min(drag.x, drag.right); x <= Math.max(drag.x, drag.right); x++)
			{
				for (int y = Math.min(drag.y, drag.bottom); y <= Math.max(drag.y, drag.bottom); y++)
				{
					// Only cells whose value is 0 and that hold no occupant get road; each such
					// cell costs 10 and adds 1 to counter 4, so cells skipped cost nothing.
					if (Globals.cellAt(x, y, session.generator) == 0 && Codec.occupantAt(x, y, Codec.getWorld()) == null)
					{
						GameUtil.removeObject(x, y, false, true, session.map.economy);
						GameLogic.setCell((short) 0xA600, x, y, true, session.generator);
						// The area around the new cell is refreshed right after it is written.
						GameLogic.refreshArea(x, y, false, session.generator);
						GameLogic.setScore(treasury.maxTimer - 10, treasury);
						GameUtil.addToCounter(1, (byte) 4, treasury);
					}
				}
			}
			drag.x = drag.right = drag.y = drag.bottom = 0;
		}
	}

	// The drag under way follows the cursor: the zoning drag gives back its rectangle and previews (and charges) the
	// one to the cursor; the bulldozer's and the road's rectangles stretch to the cursor.
	final void follow(Navigator cursor)
	{
		// onResize calls this every tick with the minimap's cursor.
		MoveController zoning = Game.currentSimulation().economy.state;
		Route route = CityUtils.getCurrentRoute();
		// Work is done only when a zoning drag is active and the cursor has left the last
		// previewed corner, so a still cursor costs nothing.
		if (CityUtils.isRange8to10(cursor) && zoning.primary != -1 && (zoning.lastPrimary != cursor.x || zoning.lastSecondary != cursor.y))
		{
			// The old rectangle must be retreated while lastPrimary and lastSecondary still hold
			// the old corner; updating them first would undo the wrong rectangle.
			zoning.retreat(zoning.primary, zoning.secondary, zoning.lastPrimary, zoning.lastSecondary);
			zoning.lastPrimary = cursor.x;
			zoning.lastSecondary = cursor.y;
			zoning.advance(zoning.primary, zoning.secondary, cursor.x, cursor.y);
		}
		Bounds drag = Codec.isLinked(cursor) ? route.path : route.view;
		// Only the far corner follows the cursor; x and y stay as the anchor set by the first
		// fire.
		if (CityUtils.isDragStarted(drag))
		{
			drag.right = cursor.x;
			drag.bottom = cursor.y;
		}
	}

	@Override
	public final void layout(RenderState r)
	{
		Actor2 view = this.viewport;
		short sx = view.x;
		short sy = view.y;
		short w = view.width;
		short h = view.height;

		// Without a map link, the whole 320 by 240 screen is filled black and nothing else is
		// drawn.
		if (!CityUtils.hasLink(this.mapData))
		{
			Codec.fillRect((short)0, (short)0, (short)320, (short)240, 0, 0, 0, r);
		}
		else
		{
			// clip the view against the current drawing box
			short boxX = r.clipX;
			short boxY = r.clipY;
			short boxW = r.clipWidth;
			short boxH = r.clipHeight;

			// The next steps intersect the viewport with the clip box; a view at 0..320 and a box
			// at 100..200 gives sx = 100 and w = 100.
			int boxRight = boxX + boxW;
			int right = sx + w;
			int boxBottom = boxY + boxH;
			int bottom = sy + h;

			if (boxX > sx)
			{
				sx = boxX;
			}

			if (boxY > sy)
			{
				sy = boxY;
			}

			if (boxRight < right)
			{
				right = boxRight;
			}

			if (boxBottom < bottom)
			{
				bottom = boxBottom;
			}

			w = (short)(right - sx);
			h = (short)(bottom - sy);

			// An empty intersection skips all drawing, but super.layout below still runs.
			if (w > 0 && h > 0)
			{
				// The clip is narrowed to the intersection here and set back to the box at the end
				// of this branch.
				CityUtils.setRect(sx, sy, w, h, r);

				// Whole-pixel scroll offsets, used to turn tile positions into screen positions.
				int mapX = this.scroller.scrollX >> 16;
				int mapY = this.scroller.scrollY >> 16;

				Map mp = this.mapData;
				Actor2 area = mp.viewport;
				int left = area.x - 1;
				int top = area.y - 1;
				int rightEdge = area.x + area.width + 1;
				int bottomEdge = area.y + area.height + 1;

				// The area is grown by one pixel on every side and filled grey before any tiles go
				// on top.
				Codec.fillRect((short)left, (short)top, (short)(area.width + 1), (short)(area.height + 1), 10, 10, 10, r);

				// visible tile range
				int t1 = CityUtils.cellValue(mapX + left, mapY + top) - 1;
				int t2 = Codec.cellValue(mapX + rightEdge, mapY + top) - 1;
				int t3 = CityUtils.cellValue(mapX + rightEdge, mapY + bottomEdge) + 1;
				int t4 = Codec.cellValue(mapX + left, mapY + bottomEdge) + 2;

				int minX = t1;
				int minY = t2;
				int maxX = t3;
				int maxY = t4;

				if (t1 < 0)
				{
					minX = 0;
				}

				if (t2 < 0)
				{
					minY = 0;
				}

				if (t3 >= 252)
				{
					maxX = 251;
				}

				if (t4 >= 168)
				{
					maxY = 167;
				}

				// Water tiles are drawn in a first pass and all others in a second, so land always
				// lands over water.
				for (int ty = minY; ty <= maxY; ++ty)
				{
					for (int tx = minX; tx <= maxX; ++tx)
					{
						if (CityUtils.isWater(tx, ty, mp.world))
						{
							CityUtils.drawTile(r, tx, ty, mapX, mapY, mp);
						}
					}
				}

				for (int ty = minY; ty <= maxY; ++ty)
				{
					for (int tx = minX; tx <= maxX; ++tx)
					{
						if (!CityUtils.isWater(tx, ty, mp.world))
						{
							CityUtils.drawTile(r, tx, ty, mapX, mapY, mp);
						}
					}
				}

				CityUtils.drawLayer(r);
				CityUtils.updateSprites(r, mapX, mapY, (byte)0, input);
				CityUtils.updateSprites(r, mapX, mapY, (byte)1, input);

				TileRenderer navMap = this.minimap;
				Bounds bounds = this.scroller;
				GameContext2 context = this.state;
				PlayerState world = context.board;
				int scrollX = bounds.scrollX >> 16;
				int scrollY = bounds.scrollY >> 16;
				Snapshot snapshot = world.snapshot;
				Occupant focus = Codec.getCursor().target;

				// The history cursor is reset to the head of the snapshot's item list, with no
				// current item, before the walk.
				NodeList nodes = context.history.cursor;
				Lane lane = snapshot.items;
				nodes.lane = lane;
				nodes.cursor = lane.head;
				nodes.current = null;

				while (CityUtils.hasNext(context.history.cursor))
				{
					Occupant occupant = (Occupant)Codec.next(context.history.cursor);

					short tileX = occupant.x;
					short tileY = occupant.y;
					// Each tile step moves 14 pixels across and 7 down; tile (3,1) gives screenX =
					// 42 - 14 = 28 and screenY = 21 + 7 = 28, before scroll.
					int screenX = tileX * 14 - tileY * 14 - (bounds.scrollX >> 16);
					int screenY = tileX * 7 + tileY * 7 - (bounds.scrollY >> 16);

					short viewLeft = Globals.absoluteX(bounds.view);
					short viewTop = Game.absoluteY(bounds.view);

					// Occupants are culled against the view with margins of 69 on each side, 7
					// above and 103 below for tall sprites.
					boolean visible = screenX + 69 >= viewLeft &&
									  screenY + 7 >= viewTop &&
									  screenX - 69 <= viewLeft + bounds.view.width - 1 &&
									  screenY - 103 <= viewTop + bounds.view.height - 1;

					if (!visible)
					{
						continue;
					}

					// The highlight goes down before the focused occupant, so the occupant is
					// drawn over it.
					if (occupant == focus)
					{
						navMap.drawHighlight(r, scrollX, scrollY, (byte)0);
					}

					int drawX = occupant.x * 14 - occupant.y * 14 - scrollX;
					int drawY = occupant.x * 7 + occupant.y * 7 - scrollY;

					if (occupant.isVehicle())
					{
						byte direction = ((Vehicle)occupant).direction;
						Effect pieceSet = context.scoreTable;
						Sprite body = pieceSet.sprite;
						byte frame = -1;

						// Only directions 0 to 3 map to a frame; any other stays -1.
						if (direction >= 0 && direction <= 3)
						{
							frame = direction;
						}

						// Sprites are offset by -98 and -286 from the tile point; creatures and
						// the cursor box use the same offset.
						drawX -= 98;
						drawY -= 286;

						if (Codec.hasFrame(body, frame, pieceSet.frame, drawX, drawY))
						{
							CityUtils.placeSprite(frame, r, (short)drawX, (short)drawY, (short)0, (short)0, false, false, body);
							CityUtils.drawLayer(r);
						}

						continue;
					}

					Creature cc = (Creature)occupant;
					LevelData nn = context.pieceSet;
					byte kind = cc.type;
					int baseX = drawX - 98;
					int baseY = drawY - 286;

					// A walking creature is drawn through the first pieceSet slot whose creature
					// is it; with no matching slot nothing is drawn.
					if (cc.isWalking())
					{
						if (nn.slotCount > 0)
						{
							ActorSlot slot = null;
							Actor2 actor = null;

							for (int n = 0; n < nn.slotCount; ++n)
							{
								if (nn.slots[n].creature == cc)
								{
									slot = nn.slots[n];
									actor = nn.nodes[n];
									break;
								}
							}

							if (actor != null)
							{
								if (actor.isVisible())
								{
									boolean shrinking = slot.shrinking;
									byte slotKind = slot.creature.type;
									short actorX = actor.x;
									int actorBottom = actor.y - scrollY + 305;
									short actorHeight = actor.height;
									int stageOffset = slot.stage * 9;
									int actorTop = actorBottom - actorHeight;
									int spriteX = actorX - scrollX - 98;
									int spriteY = actorTop - 286;

									// A shrinking slot shows the whole sprite, while a growing one
									// shows only the part revealed so far.
									if (shrinking)
									{
										Codec.drawWith(r, nn.sprites[slotKind], 0, spriteX, spriteY, nn);
									}
									else
									{
										// only the raised part of the sprite is shown
										short clipX = r.clipX;
										short clipY = r.clipY;
										short clipW = r.clipWidth;
										short clipH = r.clipHeight;

										// Reveal height is (level-1)*7 + stage*9 - 7; level 2 at
										// stage 1 gives 9, so the clip is 222 wide and 23 tall
										// from 9 above actorTop.
										int reveal = (Codec.levelOf(slotKind, Codec.currentGrid()) - 1) * 7 + (stageOffset - 7);
										short revealX = (short)spriteX;
										int clipRight = clipX + clipW;
										int revealRight = revealX + 222;
										int clipBottom = clipY + clipH;
										short revealY = (short)(actorTop - reveal);
										int revealBottom = revealY + (short)(reveal + 14);

										if (clipX > revealX)
										{
											revealX = clipX;
										}

										if (clipY > revealY)
										{
											revealY = clipY;
										}

										if (clipRight < revealRight)
										{
											revealRight = clipRight;
										}

										if (clipBottom < revealBottom)
										{
											revealBottom = clipBottom;
										}

										short revealW = (short)(revealRight - revealX);
										short revealH = (short)(revealBottom - revealY);

										if (revealW > 0 && revealH > 0)
										{
											CityUtils.setRect(revealX, revealY, revealW, revealH, r);
											Codec.drawWith(r, nn.sprites[slotKind], 0, spriteX, spriteY, nn);
										}

										// The clip is put back whether or not anything was drawn.
										CityUtils.setRect(clipX, clipY, clipW, clipH, r);
									}
								}

								ActorSlot current = slot;
								int size = slot.creature.getSize();

								// Each finished stage draws two rows of size pieces, raised 9
								// pixels per stage.
								for (int stage = 0; stage < current.stage; ++stage)
								{
									int stageY = -stage * 9;

									for (int n = 0; n < size; ++n)
									{
										Codec.drawFrame(2, r, (short)(current.originX - scrollX + n * 14),
												(short)(current.originY - scrollY - n * 7 + stageY), (short)0, (short)0, false, false, current.sprite);
									}

									for (int n = 0; n < size; ++n)
									{
										Codec.drawFrame(2, r, (short)(current.originX - scrollX - n * 14),
												(short)(current.originY - scrollY - n * 7 + stageY), (short)0, (short)0, false, false, current.sprite);
									}
								}

								// The top layer sits at the current stage's height and uses frame
								// 1 while the slot is timed and maxStage is not 0.
								if (!current.shrinking)
								{
									int topY = -current.stage * 9;

									for (int row = 0; row < size; ++row)
									{
										for (int col = 0; col < size; ++col)
										{
											short destX = (short)(current.originX - scrollX + (row * 14 - col * 14));
											short destY = (short)(current.originY - scrollY + (-col * 7 - row * 7) + topY);
											int drawState = current.timed && current.maxStage != 0 ? 1 : 0;

											Codec.drawFrame(drawState, r, destX, destY, (short)0, (short)0, false, false, current.sprite);
										}
									}
								}

								CityUtils.drawLayer(r);
							}
						}

						continue;
					}

					// Dying occupants and those being removed skip to the rubble drawing below.
					if (!cc.isDying() && !CityUtils.isBeingRemoved(cc))
					{
						// A rising creature grows over a 4000-long curve from 0 to its height,
						// clipped to a box height - size*7 tall and 222 wide.
						if (Codec.isRising(cc))
						{
							byte kindId = cc.type;
							int height = CityUtils.getCountOf(kindId, nn);
							short offsetY = Codec.getCellOffset(0, nn.sprites[kindId]);

							int[] keys = new int[2];
							keys[0] = 0;
							keys[1] = height;
							CityUtils.setupCurve(2, 4000, keys, nn.offsetYAnim.keyData);

							short clipX = r.clipX;
							short clipY = r.clipY;
							short clipW = r.clipWidth;
							short clipH = r.clipHeight;

							short areaLeft = clipX;
							short areaTop = clipY;
							short areaX = (short)baseX;
							short areaY = (short)(baseY + offsetY);
							short areaH = (short)(height - cc.getSize() * 7);
							int areaRight = areaX + 222;
							int clipRight = clipX + clipW;
							int areaBottom = areaY + areaH;
							int clipBottom = clipY + clipH;

							if (areaX > clipX)
							{
								areaLeft = areaX;
							}

							if (areaY > clipY)
							{
								areaTop = areaY;
							}

							if (areaRight < clipRight)
							{
								clipRight = areaRight;
							}

							if (areaBottom < clipBottom)
							{
								clipBottom = areaBottom;
							}

							short visibleW = (short)(clipRight - areaLeft);
							short visibleH = (short)(clipBottom - areaTop);

							if (visibleW > 0 && visibleH > 0)
							{
								Codec.setRect(areaLeft, areaTop, visibleW, visibleH, r);

								int slotCount = Codec.countOf(cc);
								nn.offsetXAnim.seek(slotCount, 0);
								nn.offsetYAnim.seek(slotCount, 0);
								short shiftX = Codec.getLastValue(nn.offsetXAnim);
								short shiftY = Codec.getLastValue(nn.offsetYAnim);

								Codec.drawWith(r, nn.sprites[cc.type], 0, baseX + shiftX, baseY + shiftY, nn);
								Codec.setRect(clipX, clipY, clipW, clipH, r);
							}

							// outline of the footprint
							Sprite frameSprite = nn.frameSprite;
							nn.frameAnim.seek(Codec.countOf(cc), 0);
							int step = Codec.getLastValue(nn.frameAnim);
							// Each step owns 8 edge pieces starting at step*8; step 2 uses pieces
							// 16 to 23, and the inner cells use 81 at step 9 and 80 otherwise.
							int piece = step << 3;
							int cellPiece = step == 9 ? 81 : 80;

							int frontY = baseY + 14;
							int size = cc.getSize();
							// For size 3, span = 28, backY = frontY - 28 and sideY = frontY - 14.
							int backY = frontY - (size - 1) * 14;
							int span = (size - 1) * 14;
							int sideY = frontY - (size - 1) * 7;

							Codec.drawWith(r, frameSprite, piece + 5, baseX, frontY, nn);
							Codec.drawWith(r, frameSprite, piece + 1, baseX, backY, nn);
							Codec.drawWith(r, frameSprite, piece + 3, baseX - span, sideY, nn);
							Codec.drawWith(r, frameSprite, piece + 7, baseX + span, sideY, nn);

							for (int n = 0; n < size; ++n)
							{
								int stepX = n * 14;
								int stepY = n * 7;
								int rightX = baseX + stepX;
								int leftX = baseX - stepX;
								int upperY = backY + stepY;
								int lowerY = frontY - stepY;

								Codec.drawWith(r, frameSprite, piece, rightX, upperY, nn);
								Codec.drawWith(r, frameSprite, piece + 2, leftX, upperY, nn);
								Codec.drawWith(r, frameSprite, piece + 4, leftX, lowerY, nn);
								Codec.drawWith(r, frameSprite, piece + 6, rightX, lowerY, nn);

								// The inner loop fills every cell of the size by size footprint.
								for (int m = 0; m < size; ++m)
								{
									Codec.drawWith(r, frameSprite, cellPiece, baseX + (m - n) * 14, frontY - (n + m) * 7, nn);
								}
							}

							continue;
						}

						if (cc.isAnimated())
						{
							if (kind == 97 && cc.type == 97)
							{
								Codec.drawWith(r, nn.auraSprite, cc.frame, baseX, baseY, nn);
							}
						}

						Codec.drawWith(r, nn.sprites[kind], 0, baseX, baseY, nn);

						// Breaking out of this block skips the name labels; they are drawn only
						// when the creature is hidden or its state is 7.
						labels:
						{
							if (!Game.isHidden(cc) && cc.state != 7)
							{
								if (cc.isAnimated() && (kind == 90 || CityUtils.levelIndexOf(kind, nn) != -1))
								{
									byte kindId = cc.type;

									if (kindId == 90)
									{
										nn.headAnim.seek(Codec.countOf(cc), 0);
										int frame = Codec.getLastValue(nn.headAnim);
										Codec.drawWith(r, nn.headSprite, frame, baseX, baseY, nn);
									}

									int slotCount = Codec.countOf(cc);

									// Sparks need bit 0x8000 of the count clear; the point buffer
									// holds x,y pairs, so count = length/2, and the frames cycle
									// mod 6.
									if (CityUtils.levelIndexOf(kindId, nn) != -1 && (slotCount & 0x8000) == 0)
									{
										nn.sparkAnim.seek(slotCount, 0);
										int frame = Codec.getLastValue(nn.sparkAnim);
										IntBuffer points = (IntBuffer)Codec.getObject(142 + CityUtils.levelIndexOf(kindId, nn), nn.frame.reader);
										int count = CityUtils.lengthOf(points) / 2;

										for (int n = 0; n < count; ++n)
										{
											Codec.drawWith(r, nn.sparkSprite, (frame + n) % 6, baseX + points.values[n << 1],
													baseY + points.values[(n << 1) + 1], nn);
										}
									}

									break labels;
								}

								if (cc.touched)
								{
									// Markers are lifted by a quarter of the kind's height count.
									int lift = CityUtils.getCountOf(kind, nn) / 4;

									if (cc.hasMarker((byte)0))
									{
										CityUtils.drawMarker((byte)0, r, baseX, baseY - lift, nn);
									}

									if (cc.hasMarker((byte)1))
									{
										CityUtils.drawMarker((byte)1, r, baseX, baseY - lift, nn);
									}
								}

								break labels;
							}

							int height = CityUtils.getCountOf(kind, nn);
							int half = height / 2;

							// Kinds 90 or more high get two staggered labels, shorter ones a
							// single label.
							if (height >= 90)
							{
								Codec.drawLabel(r, cc, baseX + 4, baseY - half - 6, nn);
								Codec.drawLabel(r, cc, baseX - 4, baseY - half + 13, nn);
							}
							else
							{
								Codec.drawLabel(r, cc, baseX, baseY - half + 13, nn);
							}
						}

						CityUtils.drawLayer(r);
						continue;
					}

					// ruined or special: draw rubble over the footprint
					int size = cc.getSize();
					Sprite rubble = nn.rubbleSprite;

					for (int row = 0; row < size; ++row)
					{
						for (int col = 0; col < size; ++col)
						{
							// (col*7 + row*11) & 3 picks a rubble frame from 0 to 3; row 1, col 1
							// gives 18 & 3 = 2.
							CityUtils.placeSprite(col * 7 + row * 11 & 3, r, (short)(baseX - (col * 14 - row * 14)),
									(short)(baseY - (col * 7 + row * 7)), (short)0, (short)0, false, false, rubble);
						}
					}
				}

				Occupant selected = Codec.getCursor().target;
				// Highlight layer 0 is drawn here only when the selection is empty or not a
				// creature; layer 1 always is.
				if (selected == null || !selected.isCreature())
				{
					this.minimap.drawHighlight(r, mapX, mapY, (byte)0);
				}

				this.minimap.drawHighlight(r, mapX, mapY, (byte)1);
				// The clip goes back to the box saved at the start.
				CityUtils.setRect(boxX, boxY, boxW, boxH, r);
			}
		}

		// The base scene draws after the city, so its children sit on top.
		super.layout(r);
	}

	@Override
	public final void onResize(int elapsedMs, int deltaMs)
	{
		// Long gaps are capped at 500 ms; a 1200 ms gap is treated as 500.
		if (deltaMs > 500)
		{
			deltaMs = 500;
		}

		// The base tick and the vehicle clock run only while the state is running; the rest still
		// runs whenever active is set.
		if (CityUtils.isRunning(this.state))
		{
			super.onResize(elapsedMs, deltaMs);
			CityUtils.getVehicles().clock.advance(deltaMs);
		}

		if (!this.active)
		{
			return;
		}

		GameContext2 context = this.state;
		int timeDelta = deltaMs;
		LevelData level = context.pieceSet;

		// place creatures that have just arrived
		Lane creatures = Codec.getWorld().snapshot.items;
		int creatureCount = creatures.size;
		UnitNode next = creatures.head;

		// next is read before the creature is handled, and the walk is bounded by the list size.
		for (int n = 0; n < creatureCount; ++n)
		{
			Creature creature = (Creature)next.item;
			next = next.next;

			// A creature in state 2 is placed once at its projected pixel, its counters are zeroed
			// and it moves to state 3, so later ticks skip it.
			if (creature.state == 2)
			{
				short tileX = creature.x;
				short tileY = creature.y;
				Codec.placeCreature(tileX * 14 - tileY * 14, tileX * 7 + tileY * 7, creature, level);
				creature.idleTicks = 0;
				creature.moveTicks = 0;
				creature.stateTicks = 0;
				creature.state = 3;
			}
		}

		if (CityUtils.canMoveAll(CityUtils.getVehicles()) && level.slotCount > 0)
		{
			int dx = 0;

			// dx grows only when a slot is kept; removeSlot shifts the rest down, so the same
			// index is read again.
			while (dx < level.slotCount)
			{
				Creature mt = null;
				PlayerState world = Codec.getWorld();
				Occupant occ = Codec.occupantAt(level.slots[dx].creatureX, level.slots[dx].creatureY, world);

				if (occ != null && occ.isCreature())
				{
					mt = (Creature)occ;
				}

				if (mt != null && mt.state != 0)
				{
					ActorSlot mu = level.slots[dx];
					byte slotState = mu.creature.state;

					// Time builds up per slot, and past 350 ms the stage moves one step, clamped
					// to 0..maxStage; three 120 ms ticks make 360, so the stage steps and the
					// surplus is dropped.
					if (slotState == 4 || slotState == 5)
					{
						mu.timed = true;
						mu.timer += timeDelta;

						if (mu.creature.state == 5)
						{
							mu.shrinking = true;
						}

						if (mu.timer > 350)
						{
							int stage;

							if (mu.shrinking)
							{
								stage = mu.stage - 1;
								if (stage < 0)
								{
									stage = 0;
								}
							}
							else
							{
								stage = mu.stage + 1;
								if (mu.maxStage < stage)
								{
									stage = mu.maxStage;
								}
							}

							mu.stage = stage;
							mu.timer = 0;
						}
					}

					// A slot is removed when no creature stands on its cell, the creature's state
					// is 0, or it has shrunk to stage 0.
					if (!mu.shrinking || mu.stage != 0)
					{
						++dx;
						continue;
					}

					Codec.removeSlot(dx, level);
					continue;
				}

				Codec.removeSlot(dx, level);
			}

			// The root node is compacted after all removals.
			Codec.compact(level.rootNode);
		}

		// The cursor ticks before follow, so a drag stretches to the cursor's new position, and
		// the scroll then follows both.
		this.minimap.cell.tickTimer(deltaMs);
		follow(this.minimap.cell);
		CityUtils.advanceScroll(deltaMs, this.scroller);

		TileRenderer zv = this.minimap;
		int scrollX = this.scroller.scrollX >> 16;
		int scrollY = this.scroller.scrollY >> 16;
		Navigator nav = zv.cell;
		int navX = nav.getX();
		int navY = nav.getY();
		// The same projection and -98, -286 offset as in layout, taken at the cursor's tile.
		int offsetX = navX * 14 - navY * 14 - scrollX - 98;
		int offsetY = navX * 7 + navY * 7 - scrollY - 286;
		Sprite image = zv.renderTarget;

		// lastColumn is max(width-1, 0) and firstColumn is min(width-1, 0), and rows work the same
		// way, so a negative size swaps the corners; width 3 gives 2 and 0.
		int lastColumn = nav.getWidth() - 1;
		if (lastColumn < 0)
		{
			lastColumn = 0;
		}

		int lastRow = Codec.navValue(nav) - 1;
		if (lastRow < 0)
		{
			lastRow = 0;
		}

		int firstColumn = nav.getWidth() - 1;
		if (firstColumn > 0)
		{
			firstColumn = 0;
		}

		int firstRow = Codec.navValue(nav) - 1;
		if (firstRow > 0)
		{
			firstRow = 0;
		}

		// x0 and y0 are the box's corner less a 5-pixel margin, while x1 and y1 hold width and
		// height with the margin on both sides, not corners.
		short x0 = (short)(offsetX + CityUtils.offsetDelta(lastColumn, firstRow) + CityUtils.getCellOffset(2, image) - 5);
		short y0 = (short)(offsetY + Codec.offsetDeltaY(lastColumn, lastRow) + Codec.getCellOffset(1, image) - 5);
		short x1 = (short)(offsetX + CityUtils.offsetDelta(firstColumn, lastRow) + CityUtils.getCellOffset(0, image) + image.frames[2] - x0 + 5);
		short y1 = (short)(offsetY + Codec.offsetDeltaY(firstColumn, firstRow) + Codec.getCellOffset(3, image) + image.frames[27] - y0 + 5);

		zv.targetX = x0;
		zv.targetY = y0;
		zv.targetW = x1;
		zv.targetH = y1;

		// When the box moves, both the old and the new rectangles are marked dirty so the old
		// highlight is erased.
		if (zv.drawnX != zv.targetX ||
			zv.drawnY != zv.targetY ||
			zv.drawnW != zv.targetW ||
			zv.drawnH != zv.targetH)
		{
			Logic.addDirtyRect(zv.drawnX, zv.drawnY, zv.drawnW, zv.drawnH, Logic.context);
			Logic.addDirtyRect(zv.targetX, zv.targetY, zv.targetW, zv.targetH, Logic.context);

			zv.drawnX = zv.targetX;
			zv.drawnY = zv.targetY;
			zv.drawnW = zv.targetW;
			zv.drawnH = zv.targetH;
		}

		Navigator animNav = zv.cell;
		// The fast cursor shows 2 frames every 250 ms and the slow one 16 frames every 50 ms;
		// hoverIndex wraps at the frame count.
		if (Codec.isFast(animNav) || Codec.isSlow(animNav))
		{
			int animPeriod, animFrames;

			if (Codec.isFast(animNav))
			{
				animPeriod = 250;
				animFrames = 2;
			}
			else
			{
				animPeriod = 50;
				animFrames = 16;
			}

			zv.animTimer += deltaMs;

			if (zv.animTimer >= animPeriod)
			{
				zv.animTimer = 0;
				++zv.hoverIndex;
				Logic.addDirtyRect(zv.targetX, zv.targetY, zv.targetW, zv.targetH, Logic.context);
			}

			if (zv.hoverIndex >= animFrames)
			{
				zv.hoverIndex = 0;
			}
		}

		// While not paused, the tint cycles 0 to 3 every 150 ms.
		if (CityUtils.isNotPaused(zv))
		{
			zv.blinkTimer += deltaMs;

			if (zv.blinkTimer >= 150)
			{
				zv.blinkTimer = 0;
				++zv.tint;

				if (zv.tint >= 4)
				{
					zv.tint = 0;
				}
			}
		}

		this.frameTimer += deltaMs;
		boolean advanceFrame = this.frameTimer > 75;

		if (advanceFrame)
		{
			this.frameTimer = 0;
			Codec.advanceFrame(this.viewport);
		}

		WorldState mapInfo = CityUtils.getMapState();

		if (CityUtils.getVehicles().network.count != 0)
		{
			int count = mapInfo.count;
			Slot[] items = mapInfo.layers;

			for (int e = 0; e < count; ++e)
			{
				BaseComponent component = items[e].owner;

				// A non-empty component gets its sprite from the input view's reader by slot
				// index, and is reset before it is drawn.
				if (!Codec.isEmptyComp(component))
				{
					SceneLayer sc = (SceneLayer)component;
					Sprite sprite = (Sprite)Codec.getObject(sc.slot.spriteIndex, this.input.view.reader);
					Effect effect = sc.store;
					effect.sprite = sprite;

					CityUtils.setFrame(effect.frame, effect);
					CityUtils.resetComp(component);

					if (component.slot.link != null)
					{
						Codec.drawComp((SceneLayer)component);
					}
				}

				if (CityUtils.canMoveAll(CityUtils.getVehicles()))
				{
					Slot slot = component.slot;

					if (slot.needsReset)
					{
						CityUtils.resetComp(component);
					}

					if (slot.needsRedraw)
					{
						Codec.drawComp((SceneLayer)component);
					}

					if (slot.moving && advanceFrame)
					{
						Slot moving = component.slot;
						byte heading = ((ByteTile)moving).heading;
						boolean straight = heading == 0 || heading == 1 || heading == 2;
						// Headings 0 to 2 advance at 164 per speed unit, the others at 131;
						// progress is capped at 65536, which is 1.0 in 16.16, so speed 200 at a
						// straight heading gives 32800, about half way.
						int rate = straight ? 164 : 131;
						int progress = rate * moving.speed;

						if (progress > 65536)
						{
							progress = 65536;
						}

						// interpolate between start and target in 16.16 fixed point
						component.cursorX = component.anchorX + ((int)((long)(component.spanX - component.anchorX << 16) * progress >> 16) >> 16);
						component.cursorY = component.anchorY + ((int)((long)(component.spanY - component.anchorY << 16) * progress >> 16) >> 16);
					}
				}
			}
		}

		Budget budget = Codec.getBudget();
		// The flag is cleared before the extra frame advance it asks for.
		if (budget.dirty)
		{
			budget.dirty = false;
			Codec.advanceFrame(this.viewport);
		}
	}

	@Override
	public final LayoutNode createView()
	{
		return this.viewport;
	}
}
