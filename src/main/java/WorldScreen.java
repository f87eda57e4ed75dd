public final class WorldScreen extends BaseScene
{
	public GameContext2 state;
	public TileRenderer minimap;
	public Sprite[] buffers;
	public Map mapData;
	public LayoutNode viewport;
	public FrameInfo effects;
	public boolean active;
	public ViewHolder input;
	private int frameTimer;
	public Bounds scroller;

	public WorldScreen(BaseScreen screen)
	{
		buffers = new Sprite[7];
		this.scroller = new Bounds(screen);
		this.state = new GameContext2();
		this.mapData = new Map();
		this.active = true;
		this.input = new ViewHolder();
	}

	@Override
	public final void layout(GraphicsContext r)
	{
		Actor2 view = this.viewport;
		short sx = view.x;
		short sy = view.y;
		short w = view.width;
		short h = view.height;

		if (!CityUtils.hasLink(this.mapData))
		{
			Codec.fillRect((short)0, (short)0, (short)320, (short)240, 0, 0, 0, r);
		}
		else
		{
			// clip the view against the current drawing box
			short boxX = r.boxX;
			short boxY = r.boxY;
			short boxW = r.boxW;
			short boxH = r.boxH;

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

			if (w > 0 && h > 0)
			{
				CityUtils.setRect(sx, sy, w, h, r);

				int mapX = this.scroller.scrollX >> 16;
				int mapY = this.scroller.scrollY >> 16;

				Map mp = this.mapData;
				Actor2 area = mp.viewport;
				int left = area.x - 1;
				int top = area.y - 1;
				int rightEdge = area.x + area.width + 1;
				int bottomEdge = area.y + area.height + 1;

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

				for (int ty = minY; ty <= maxY; ++ty)
				{
					for (int tx = minX; tx <= maxX; ++tx)
					{
						if (CityUtils.hasFlagAt(tx, ty, mp.world))
						{
							CityUtils.drawTile(r, tx, ty, mapX, mapY, mp);
						}
					}
				}

				for (int ty = minY; ty <= maxY; ++ty)
				{
					for (int tx = minX; tx <= maxX; ++tx)
					{
						if (!CityUtils.hasFlagAt(tx, ty, mp.world))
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
				PlayerState world = context.world;
				int scrollX = bounds.scrollX >> 16;
				int scrollY = bounds.scrollY >> 16;
				Snapshot snapshot = world.snapshot;
				Occupant focus = Codec.getPlayer().focus;

				NodeList nodes = context.history.nodes;
				Lane lane = snapshot.lane;
				nodes.lane = lane;
				nodes.cursor = lane.first;
				nodes.previous = null;

				while (CityUtils.hasNextNode(context.history.nodes))
				{
					Occupant occupant = (Occupant)Codec.nextNode(context.history.nodes);

					short tileX = occupant.tileX;
					short tileY = occupant.tileY;
					int screenX = tileX * 14 - tileY * 14 - (bounds.scrollX >> 16);
					int screenY = tileX * 7 + tileY * 7 - (bounds.scrollY >> 16);

					short viewLeft = Codec.getBoundsLeft(bounds.view);
					short viewTop = CityUtils.getBoundsTop(bounds.view);

					boolean visible = screenX + 69 >= viewLeft &&
									  screenY + 7 >= viewTop &&
									  screenX - 69 <= viewLeft + bounds.view.width - 1 &&
									  screenY - 103 <= viewTop + bounds.view.height - 1;

					if (!visible)
					{
						continue;
					}

					if (occupant == focus)
					{
						navMap.drawHighlight(r, scrollX, scrollY, (byte)0);
					}

					int drawX = occupant.tileX * 14 - occupant.tileY * 14 - scrollX;
					int drawY = occupant.tileX * 7 + occupant.tileY * 7 - scrollY;

					if (occupant.isVehicle())
					{
						byte direction = ((Vehicle)occupant).direction;
						Codec pieceSet = context.pieceSet;
						Sprite body = pieceSet.sprite;
						byte frame = -1;

						if (direction >= 0 && direction <= 3)
						{
							frame = direction;
						}

						drawX -= 98;
						drawY -= 286;

						if (Codec.isSpriteReady(body, frame, pieceSet.frameState, drawX, drawY))
						{
							CityUtils.placeSprite(frame, r, (short)drawX, (short)drawY, (short)0, (short)0, false, false, body);
							CityUtils.drawLayer(r);
						}

						continue;
					}

					Creature cc = (Creature)occupant;
					LevelData nn = context.board;
					byte kind = cc.kind;
					int baseX = drawX - 98;
					int baseY = drawY - 286;

					if (cc.isSlotted())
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
									actor = nn.slotActors[n];
									break;
								}
							}

							if (actor != null)
							{
								if (actor.isVisible())
								{
									boolean shrinking = slot.shrinking;
									byte slotKind = slot.creature.kind;
									short actorX = actor.x;
									int actorBottom = actor.y - scrollY + 305;
									short actorHeight = actor.height;
									int stageOffset = slot.stage * 9;
									int actorTop = actorBottom - actorHeight;
									int spriteX = actorX - scrollX - 98;
									int spriteY = actorTop - 286;

									if (shrinking)
									{
										Codec.drawWith(r, nn.sprites[slotKind], 0, spriteX, spriteY, nn);
									}
									else
									{
										// only the raised part of the sprite is shown
										short clipX = r.boxX;
										short clipY = r.boxY;
										short clipW = r.boxW;
										short clipH = r.boxH;

										int reveal = (Codec.levelOf(slotKind, Codec.getMode()) - 1) * 7 + (stageOffset - 7);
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

										CityUtils.setRect(clipX, clipY, clipW, clipH, r);
									}
								}

								ActorSlot current = slot;
								int size = slot.creature.getSize();

								for (int stage = 0; stage < current.stage; ++stage)
								{
									int stageY = -stage * 9;

									for (int n = 0; n < size; ++n)
									{
										Codec.drawFrame(r, 2, (short)(current.originX - scrollX + n * 14),
												(short)(current.originY - scrollY - n * 7 + stageY), current);
									}

									for (int n = 0; n < size; ++n)
									{
										Codec.drawFrame(r, 2, (short)(current.originX - scrollX - n * 14),
												(short)(current.originY - scrollY - n * 7 + stageY), current);
									}
								}

								if (!current.shrinking)
								{
									int topY = -current.stage * 9;

									for (int row = 0; row < size; ++row)
									{
										for (int col = 0; col < size; ++col)
										{
											short destX = (short)(current.originX - scrollX + (row * 14 - col * 14));
											short destY = (short)(current.originY - scrollY + (-col * 7 - row * 7) + topY);
											int drawState = current.growing && current.maxStage != 0 ? 1 : 0;

											Codec.drawFrame(r, drawState, destX, destY, current);
										}
									}
								}

								CityUtils.drawLayer(r);
							}
						}

						continue;
					}

					if (!cc.isRuined() && !CityUtils.isSpecialKind(cc))
					{
						if (Codec.isMoving(cc))
						{
							byte kindId = cc.kind;
							int height = CityUtils.getCountOf(kindId, nn);
							short offsetY = Codec.getCellOffset(0, nn.sprites[kindId]);

							int[] keys = new int[2];
							keys[0] = 0;
							keys[1] = height;
							CityUtils.setupCurve(2, 4000, keys, nn.offsetYAnim.keys);

							short clipX = CityUtils.getWidth(r);
							short clipY = Codec.getHeight(r);
							short clipW = r.boxW;
							short clipH = r.boxH;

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
								short shiftX = Codec.getFirstOffset(nn.offsetXAnim);
								short shiftY = CityUtils.getBoundsX(nn.offsetYAnim);

								Codec.drawWith(r, nn.sprites[cc.kind], 0, baseX + shiftX, baseY + shiftY, nn);
								Codec.setRect(clipX, clipY, clipW, clipH, r);
							}

							// outline of the footprint
							Sprite frameSprite = nn.frameSprite;
							nn.frameAnim.seek(Codec.countOf(cc), 0);
							int step = Codec.getLastValue(nn.frameAnim);
							int piece = step << 3;
							int cellPiece = step == 9 ? 81 : 80;

							int frontY = baseY + 14;
							int size = cc.getSize();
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

								for (int m = 0; m < size; ++m)
								{
									Codec.drawWith(r, frameSprite, cellPiece, baseX + (m - n) * 14, frontY - (n + m) * 7, nn);
								}
							}

							continue;
						}

						if (cc.isAnimated())
						{
							if (kind == 97 && cc.kind == 97)
							{
								Codec.drawWith(r, nn.auraSprite, cc.frame, baseX, baseY, nn);
							}
						}

						Codec.drawWith(r, nn.sprites[kind], 0, baseX, baseY, nn);

						labels:
						{
							if (!Codec.isHidden(cc) && cc.state != 7)
							{
								if (cc.isAnimated() && (kind == 90 || CityUtils.levelIndexOf(kind, nn) != -1))
								{
									byte kindId = cc.kind;

									if (kindId == 90)
									{
										nn.headAnim.seek(Codec.countOf(cc), 0);
										int frame = Codec.getLastValue(nn.headAnim);
										Codec.drawWith(r, nn.headSprite, frame, baseX, baseY, nn);
									}

									int slotCount = Codec.countOf(cc);

									if (CityUtils.levelIndexOf(kindId, nn) != -1 && (slotCount & 0x8000) == 0)
									{
										nn.sparkAnim.seek(slotCount, 0);
										int frame = Codec.getLastValue(nn.sparkAnim);
										IntBuffer points = (IntBuffer)Codec.getEntry(142 + CityUtils.levelIndexOf(kindId, nn), nn.resources.table);
										int count = CityUtils.lengthOf(points) / 2;

										for (int n = 0; n < count; ++n)
										{
											Codec.drawWith(r, nn.sparkSprite, (frame + n) % 6, baseX + points.values[n << 1],
													baseY + points.values[(n << 1) + 1], nn);
										}
									}

									break labels;
								}

								if (cc.marked)
								{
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
							CityUtils.placeSprite(col * 7 + row * 11 & 3, r, (short)(baseX - (col * 14 - row * 14)),
									(short)(baseY - (col * 7 + row * 7)), (short)0, (short)0, false, false, rubble);
						}
					}
				}

				Occupant selected = Codec.getPlayer().focus;
				if (selected == null || !selected.isCreature())
				{
					this.minimap.drawHighlight(r, mapX, mapY, (byte)0);
				}

				this.minimap.drawHighlight(r, mapX, mapY, (byte)1);
				CityUtils.setRect(boxX, boxY, boxW, boxH, r);
			}
		}

		super.layout(r);
	}

	@Override
	public final void forwardEvent(int elapsedMs, int deltaMs)
	{
		if (deltaMs > 500)
		{
			deltaMs = 500;
		}

		if (CityUtils.isRunning(this.state))
		{
			super.forwardEvent(elapsedMs, deltaMs);
		}

		if (!this.active)
		{
			return;
		}

		GameContext2 context = this.state;
		int timeDelta = deltaMs;
		LevelData level = context.board;

		// place creatures that have just arrived
		CreatureList creatures = Codec.getWorld().creatures;
		int creatureCount = creatures.count;

		for (int n = 0; n < creatureCount; ++n)
		{
			Creature creature = (Creature)CityUtils.elementAt(n, creatures);

			if (creature.state == 2)
			{
				short tileX = creature.tileX;
				short tileY = creature.tileY;
				Codec.placeCreature(tileX * 14 - tileY * 14, tileX * 7 + tileY * 7, creature, level);
				creature.stepX = 0;
				creature.stepY = 0;
				creature.stepTime = 0;
				creature.state = 3;
			}
		}

		if (CityUtils.canMoveAll(CityUtils.getVehicles()) && level.slotCount > 0)
		{
			int dx = 0;

			while (dx < level.slotCount)
			{
				Creature mt = null;
				PlayerState world = Codec.getWorld();
				Occupant occ = Codec.findOccupant(level.slots[dx].tileX, level.slots[dx].tileY, world);

				if (occ != null && occ.isCreature())
				{
					mt = (Creature)occ;
				}

				if (mt != null && mt.state != 0)
				{
					ActorSlot mu = level.slots[dx];
					byte slotState = mu.creature.state;

					if (slotState == 4 || slotState == 5)
					{
						mu.growing = true;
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

			Codec.compact(level.slotList);
		}

		CityUtils.advanceScroll(deltaMs, this.scroller);

		TileRenderer zv = this.minimap;
		int scrollX = this.scroller.scrollX >> 16;
		int scrollY = this.scroller.scrollY >> 16;
		Navigator nav = zv.navigator;
		int navX = nav.getColumn();
		int navY = nav.getRow();
		int offsetX = navX * 14 - navY * 14 - scrollX - 98;
		int offsetY = navX * 7 + navY * 7 - scrollY - 286;
		Sprite image = zv.image;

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

		short x0 = (short)(offsetX + CityUtils.scaleOffsetA(lastColumn, firstRow) + CityUtils.getCellOffset(2, image) - 5);
		short y0 = (short)(offsetY + Codec.scaleOffsetB(lastColumn, lastRow) + Codec.getCellOffset(1, image) - 5);
		short x1 = (short)(offsetX + CityUtils.scaleOffsetA(firstColumn, lastRow) + CityUtils.getCellOffset(0, image) + image.metrics[2] - x0 + 5);
		short y1 = (short)(offsetY + Codec.scaleOffsetB(firstColumn, firstRow) + Codec.getCellOffset(3, image) + image.metrics[27] - y0 + 5);

		zv.targetX = x0;
		zv.targetY = y0;
		zv.targetW = x1;
		zv.targetH = y1;

		if (zv.drawnX != zv.targetX ||
			zv.drawnY != zv.targetY ||
			zv.drawnW != zv.targetW ||
			zv.drawnH != zv.targetH)
		{
			Codec.invalidateRect(zv.drawnX, zv.drawnY, zv.drawnW, zv.drawnH, CityUtils.scratchBytes);
			Codec.invalidateRect(zv.targetX, zv.targetY, zv.targetW, zv.targetH, CityUtils.scratchBytes);

			zv.drawnX = zv.targetX;
			zv.drawnY = zv.targetY;
			zv.drawnW = zv.targetW;
			zv.drawnH = zv.targetH;
		}

		Navigator animNav = zv.navigator;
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
				++zv.animFrame;
				Codec.invalidateRect(zv.targetX, zv.targetY, zv.targetW, zv.targetH, CityUtils.scratchBytes);
			}

			if (zv.animFrame >= animFrames)
			{
				zv.animFrame = 0;
			}
		}

		if (CityUtils.isNotPaused(zv))
		{
			zv.blinkTimer += deltaMs;

			if (zv.blinkTimer >= 150)
			{
				zv.blinkTimer = 0;
				++zv.blinkFrame;

				if (zv.blinkFrame >= 4)
				{
					zv.blinkFrame = 0;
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

		ViewHolder dc = this.input;
		MapInfo mapInfo = CityUtils.getMapState();

		if (CityUtils.getVehicles().schedule.pending != 0)
		{
			int count = mapInfo.count;
			Slot[] items = mapInfo.slots;

			for (int e = 0; e < count; ++e)
			{
				BaseComponent component = items[e].component;

				if (!Codec.isEmptyComp(component))
				{
					SceneLayer sc = (SceneLayer)component;
					Sprite sprite = (Sprite)Codec.getEntry(sc.slot.spriteIndex, dc.resources.table);
					Effect effect = sc.effect;
					effect.sprite = sprite;

					CityUtils.updateEffect(effect.state, effect);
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
						int rate = straight ? 164 : 131;
						int progress = rate * moving.speed;

						if (progress > 65536)
						{
							progress = 65536;
						}

						// interpolate between start and target in 16.16 fixed point
						component.x = component.startX + ((int)((long)(component.targetX - component.startX << 16) * progress >> 16) >> 16);
						component.y = component.startY + ((int)((long)(component.targetY - component.startY << 16) * progress >> 16) >> 16);
					}
				}
			}
		}

		Budget budget = Codec.getBudget();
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
