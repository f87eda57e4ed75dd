// A zone: team unitType (0 R, 1 C, 2 I), density facing, the cells maxX - width < x <= maxX, maxY - height < y <= maxY,
// its buildings (unitStats) and the population or jobs they hold (lastValue) and should hold (targetValue).
public abstract class MovingUnit extends Counter2 {

	public Snapshot unitStats;

	public ItemCursor moveState;
	public int unitType;
	public byte facing;
	public HeightTable occupancy;
	public HeightTable flags;
	private int idleTicks;
	public int bestScore;
	public int lastValue;
	// jobs of commerce or industry that the homes' pass took this turn (Engine.consume)
	public int jobsTaken;
	public int targetValue;
	public int workProgress;
	public int progressRate;
	public int cooldown;
	public int[] counts1;
	public int[] supply;
	public int[] counts3;
	public PlayerState mapView;
	public GameSession mapRef;
	public int maxY;
	public int  maxX;
	private short[] tileScratchA;
	private short[] tileScratchB;
	public int height;
	public int width;
	public int area;
	public boolean dirty;
	
	public TypeTable scoreTable;

	public int getSpeed() {
		return 0;
	}
	public abstract int computeCost();
	/**
	 * Ignores stat and returns targetValue for every stat.
	 */
	public int getMaxValue(int stat) {
		return targetValue;
	}
	/**
	 * Ramps a zone over 5000 units of work. While workProgress is not -1 it adds delta and raises
	 * the value toward the matching share of targetValue. Reaching 5000 awards completion, may
	 * advance an active kind-2 objective, and sets workProgress to -1 so tickIdle and findBestSpot
	 * take over.
	 */
	public final void advanceWork(int delta) {
		if (workProgress != -1) {
			workProgress += delta;
			// Percentage of 5000, capped at 100: with workProgress 2500 and targetValue 800, the
			// goal is 50 * 800 / 100 = 400.
			int progressNorm = (workProgress * 100) / 5000;
			int progress = 100;
			if (progressNorm < 100) progress = progressNorm;
			int goal = progress * targetValue / 100;
			// Steps until lastValue is within 100 of the goal; the 1000 bound ends the loop when a
			// step does not raise lastValue.
			for (int j = 0; goal - lastValue >= 100 && j < 1000; ++j) {
				stepTowardTarget();
			}
			if (workProgress >= 5000) {
				final GameContext grid6 = ((MenuItem) Game.gameState.screen).owner.grid.ui;
				Game.awardCompletion(this, grid6.audio.unitData);
				final RenderState2 sym;
				// The objective counts finished ramps in offset, and it completes, clearing
				// ui.active, when offset reaches timeout.
				if (grid6.active != null && (sym = grid6.active).kind == 2) {
					sym.offset++;
					if (sym.offset == sym.timeout) {
						((MenuItem) Game.gameState.screen).owner.grid.ui.active = null;
						Game.completeObjective(sym);
					}
				}
				workProgress = -1;
			}
		}
	}
	// One simulation tick of the zone: commerce and industry follow their demand (stats 3 and 4, 127 balanced), then
	// buildings rise or go toward the target value.
	public final void update() {
		if (unitType != 0) {
			// Example: targetValue 500 with demand 137 gives 510, which is then clamped between 0
			// and Game.capacityOf; type 0 keeps its target unchanged here.
			int wanted = targetValue + Codec.getStat((byte) (2 + unitType), mapView.stats) - 127;
			int capacity = Game.capacityOf(this);
			targetValue = wanted < 0 ? 0 : wanted > capacity ? capacity : wanted;
		}
		tickIdle();
	}
	// Moves the target population toward what the spare jobs allow (each resident takes half a job), within the zone's capacity.
	public final int adjustLevel(int spareJobs) {
		// Example: target 300 with 40 spare jobs wants 380; negative spareJobs lowers the target,
		// but never below 0.
		int wanted = targetValue + spareJobs * 2;
		int capacity = Game.capacityOf(this);
		if (wanted > capacity) wanted = capacity;
		if (wanted < 0) wanted = 0;
		targetValue = wanted;
		return wanted;
	}
	public final void tickIdle() {
		// Runs only outside a ramp; idleTicks counts down the 5-tick pause that a removal sets,
		// during which stepTowardTarget does not build.
		if (workProgress == -1) {
			stepTowardTarget();
			if (idleTicks > 0) --idleTicks;			
		}
	}
	private void stepTowardTarget() {
		// Gaps under 100 are ignored, so buildings change only once the target has moved by at
		// least 100.
		boolean json = Math.abs(targetValue - lastValue) >= 100;
		if (!json) return;
		if (targetValue > lastValue) {
			// Growth is skipped while a removal pause runs, or when findPath finds an owned
			// creature near tileScratchA; that creature is unmarked with setTargeted(false)
			// instead.
			boolean route = idleTicks > 0;
			if (!route) {
                final Creature sift;
                if ((sift = findPath(tileScratchA, true)) != null) {
                    sift.setTargeted(false);
                    route = true;						
				}
			}
            // Zones that Codec.isAutomatic rejects look for one free cell around tileScratchA and
            // build there.
            if (!route && !Codec.isAutomatic(this)) {
                final short[] occupied = tileScratchA;
                final Viewport clipCenter = Game.gameState.screen.owner.sound;
                int clipRadius;
                // The scan reaches out by the larger side of the zone.
                final int border = (clipRadius = width) > height ? clipRadius : height;
                Codec.beginScan(occupied[0], occupied[1], border, clipCenter);
                // first free cell, packed as x << 16 | y
                int breakPos = -1;
                while (Codec.hasNext(clipCenter)) {
                    Game.step(clipCenter);
                    final int j = clipCenter.left;
                    final int k = clipCenter.top;
                    if (Game.isInside(j, k, this)) {
                        if (!Codec.fits(j, k, 1, this)) continue;
                        final int cell = Codec.localIndex(j, k, this);
                        // A cell qualifies when its bit in flags is set (or on the first city) and
                        // its bit in occupancy is clear.
                        final boolean fromClosed = Game.testBit(cell, flags) || Codec.isFirstCity(mapRef);
                        final boolean toOpen = !Game.testBit(cell, occupancy) && fromClosed;
                        if (!toOpen) continue;
                        breakPos = j << 16 | (k & 0xFFFF);
                        break;
                    }
                }
                // breakPos stays -1 when no cell qualifies, and -1 >> 16 is still -1, so x == -1
                // means there is nothing to build.
                final int x = breakPos >> 16;
                final short y = (short)breakPos;
                if (x != -1) {
                    final byte type = (byte) unitType;
                    final int difference = targetValue - lastValue;
                    final byte facingDir = (byte) (facing + 1);
                    byte size = -1;
                    // try the largest size first
                    for (int n = facing + 1; n > 0; --n) {
                        if (maxX - width < x - n + 1 && maxY - height < y - n + 1 && Codec.fits(x, y, n, this)) {
                            final Grid fieldMap = Codec.grid();
                            // The first size for which chooseBuilding returns something other than
                            // -1 wins; size stays -1 if none does.
                            if ((size = Game.chooseBuilding(type, facingDir, n, difference, hasNeighbourUnit(x, y), fieldMap)) != -1) break;
                        }
                    }
                    if (size != -1) Codec.build(x, y, size, true, this);
                }
            }
            else if (!route) {
                final short tx = tileScratchA[0];
                final short ty = tileScratchA[1];
                int cursorX = tx;
                short cursorY = ty;
                boolean scanning = true;
                // walk the area from the start cell until something is built or the walk comes back around
                search:
                while (dirty && scanning) {
                    final short bestX = cursorY;
                    final int dist = cursorX;
                    final Grid materials = Codec.grid();
                    final byte facingPref = (byte) (facing + 1);
						for (int n = facing + 1; n > 0; --n) {
							byte size;
							// Sizes whose square leaves the zone, or for which no building is
							// chosen, are skipped.
							if (maxX - width >= dist - n + 1 || maxY - height >= bestX - n + 1
									|| (size = Game.chooseBuilding((byte) unitType, facingPref, n, 999999, false, materials)) == -1) {
								continue;
							}
							boolean place = true;
							boolean isTraining = false;
							Creature s;
							// A creature anchored exactly here with the chosen footprint, unlocked
							// and not dying, can be swapped in place; otherwise every cell of the
							// square must hold an unlocked, living size-1 creature.
							if ((s = Codec.creatureAt(dist, bestX, this)) != null && s.size() == Codec.sizeOf(size, materials)
									&& s.x == dist && s.y == bestX && !s.isLocked() && !s.isDying()) {
								isTraining = true;
							} else {
								for (int l = bestX; l > bestX - n && place; --l) {
									for (int m = dist; m > dist - n && place; --m) {
										if ((s = Codec.creatureAt(m, l, this)) == null || s.getSize() != 1 || s.isLocked() || s.isDying()) {
											place = false;
										}
									}
								}
							}
							if (!place) continue;
							// replacing the same size only pays off for a better building
							if (isTraining && Game.scaleValue(size, 5, false, false, materials) <= Game.levelOf(s)) continue;
							// Clears the chosen footprint with tryPlace, crediting counts1 for
							// each creature removed, then builds and ends the walk.
							final int horizontal = Codec.sizeOf(size, materials);
							for (int row = bestX; row > bestX - horizontal; --row) {
								for (int col = dist; col > dist - horizontal; --col) {
									tryPlace(col, row, true);
								}
							}
							Codec.build(dist, bestX, size, true, this);
							break search;
						}
						// nothing fits here, move the cursor on
						int dimension = 1;
						int size3;
                        final Creature occupant;
                        // A multi-cell building anchored at the cursor is stepped over whole,
                        // unless the start cell lies in its span on this row, so the walk cannot
                        // jump past the start.
                        if ((occupant = Codec.creatureAt(cursorX, cursorY, this)) != null && (size3 = occupant.size()) > 1
                                && occupant.x == cursorX && (ty != cursorY || tx < cursorX - size3 + 1 || tx > cursorX)) {
                            dimension = size3;
                        }
						int entry;
						int outer = cursorY;
						// Reaching the zone's lowest x wraps to maxX on row y - 1, and the lowest
						// row wraps back to maxY. Example: for a zone with x 16 to 20 and y 6 to
						// 9, cursor (16, 6) with dimension 1 goes to (20, 9).
						if (cursorX == (maxX - width) + dimension) {
							if (outer > (maxY - height) + 1) {
								entry = maxX;
								outer--;
							} else {
								entry = maxX;
								outer = maxY;
							}
						} else {
                            entry = cursorX - dimension;
						}
                        final int cursor = entry << 16 | (outer & 0xFFFF);
                        cursorX = cursor >> 16;
                        cursorY = (short) cursor;
						// Back at the start cell, a full lap has built nothing, so the walk stops
						// and dirty is cleared.
						if (cursorX == tx && cursorY == ty) {
							scanning = false;
							dirty = false;
						}
                    }
				}
			
		} else {
			// The target is below lastValue by 100 or more. Unless the target sits at capacity,
			// the nearest unowned creature aged 300 or more around tileScratchB is marked with
			// setTargeted(true), and growth pauses for 5 ticks.
			final Creature creatureA;
			if (targetValue != Game.capacityOf(this) && (creatureA = findPath(tileScratchB, false)) != null) {
				creatureA.setTargeted(true);
				idleTicks = 5;
			}
		}
		// Re-read after any change, so the loop in advanceWork sees progress.
		lastValue = Game.currentValue(this);
		
	}
	
	/**
	 * Removes the creature at (x, y) from the map and sets dirty. When adding, or when
	 * Game.isRemovable allows, it first adds the creature's yields for resources 0 and 1 into
	 * counts1 and drops it from unitStats. Empty cells are left alone.
	 */
	public final void tryPlace(int x, int y, boolean adding) {
		Creature rayEnd;
		if ((rayEnd = Codec.creatureAt(x, y, this)) != null) {
			final Creature s2 = rayEnd;
			if (adding || Game.isRemovable(s2)) {
				for (int n = 0; n <= 1; ++n) {
					this.counts1[n] += Game.resourceYield((byte) n, s2);
				}
				Game.removeMember(s2, this.unitStats);
			}
			Codec.removeCreature(s2, adding, false, Game.gameState.screen.owner.grid.map);
			this.dirty = true;
		}
	}
	// A cell on the edge of the zone's rectangle.
	public final boolean isBorder(int x, int y) {
		return x == maxX || x == maxX - width + 1 || y == maxY || y == maxY - height + 1;
	}
	/**
	 * True when any of the four orthogonal neighbours inside the zone holds a creature of level
	 * above 0; the loop stops after the first offset that finds one.
	 */
	public final boolean hasNeighbourUnit(int x, int y) {
		boolean valid = false;
		for (int n = -1; n <= 1 && !valid; n += 2) {
			final int worldX = x + n;
			final int worldY = y + n;
			if (Game.isInside(worldX, y, this)) {
				final Creature num3;
				valid |= (num3 = Codec.creatureAt(worldX, y, this)) != null && Game.levelOf(num3) > 0;
			}
			if (Game.isInside(x, worldY, this)) {
				final Creature num4;
				valid |= (num4 = Codec.creatureAt(x, worldY, this)) != null && Game.levelOf(num4) > 0;
			}
		}
		return valid;
	}
	/**
	 * Returns the first creature the scan meets around array: with b true, one that has an owner
	 * (ownerId not -1); with b false, one without an owner and aged at least 300. Returns null
	 * when there is none.
	 */
	private Creature findPath(final short[] array, final boolean b) {
		final Viewport e = Game.gameState.screen.owner.sound;
		Codec.beginScan(array[0], array[1], (width > height) ? width : height, e);
		while (Codec.hasNext(e)) {
			Game.step(e);
			final int n = e.left;
			final int n2 = e.top;
			if (Game.isInside(n, n2, this)) {
				final Creature s = Codec.creatureAt(n, n2, this);
				if (s != null && b == (s.ownerId != -1) && (b || Codec.ageOf(s) >= 300)) {
					return s;
				}
			}
		}
		return null;
	}
	/**
	 * Leaves occupancy, flags, unitStats, mapView and mapRef null, and both scan origins at (0,
	 * 0).
	 */
	public MovingUnit() {
		this.moveState = new ItemCursor();
		this.scoreTable = new TypeTable();
		this.tileScratchA = new short[2];
		this.tileScratchB = new short[2];
		this.counts1 = new int[2];
		this.supply = new int[2];
		this.counts3 = new int[2];
	}
	/**
	 * Sets up a zone whose largest corner is (maxX, maxY): occupancy and flags get one entry per
	 * cell, workProgress -1 lets tickIdle act at once, and dirty true makes the first automatic
	 * walk run.
	 */
	public MovingUnit(final int unitType, final byte facing, final int maxX, final int maxY, final int width, final int height) {
		this.counts1 = new int[2];
		this.supply = new int[2];
		this.counts3 = new int[2];
		this.maxX = maxX;
		this.maxY = maxY;
		this.width = width;
		this.height = height;
		this.area = width * height;
		this.moveState = new ItemCursor(this.unitStats = new Snapshot());
		this.unitType = unitType;
		this.facing = facing;
		this.occupancy = new HeightTable(width * height);
		this.flags = new HeightTable(width * height);
		this.tileScratchA = Codec.point((short)maxX, (short)maxY);
		this.tileScratchB = Codec.point((short)maxX, (short)maxY);
		this.bestScore = -1;
		this.scoreTable = new TypeTable();
		this.workProgress = -1;
		this.mapView = Codec.player();
		this.mapRef = ((MenuItem) Game.gameState.screen).owner.grid;
		this.dirty = true;
		for (int i = 0; i < 2; ++i) {
			this.counts1[i] = 0;
		}
		for (int i = 0; i < 2; ++i) {
			this.supply[i] = 0;
		}
		for (int i = 0; i < 2; ++i) {
			this.counts3[i] = 0;
		}
	}
	/**
	 * Outside a ramp, picks the scan origins among unblocked cells: tileScratchA gets the highest
	 * land value among unclaimed cells (any cell when automatic), and tileScratchB gets the
	 * lowest. Strict comparisons keep the first cell in x-then-y order on ties. If no cell beats
	 * scoreFloor or scoreCeiling, the origin stays at (maxX - width + 1, maxY - height + 1).
	 */
	public void findBestSpot(PathPlanner lab) {
		if (workProgress == -1) {
			final Simulation n11 = Game.gameState.screen.owner.grid.map;
			boolean flyer = Codec.isAutomatic(this);
			final int lastX = maxX;
			final int lastY = maxY;
			int farthest = Game.scoreFloor;
			int nearest = Game.scoreCeiling;
			int x = maxX - width + 1;
			final int firstY = maxY - height + 1;
			int farX = x;
			int farY = firstY;
			int nearX = x;
			int nearY = firstY;
			for (; x <= lastX; ++x) {
				for (int y = firstY; y <= lastY; ++y) {
					if (!Game.isBlocked(x, y, this)) {
                        int distBase;
						if ((distBase = Game.landValueAt(x, y, n11)) < nearest) {
							nearest = distBase;
                            nearX = x;
                            nearY = y;
						}
						if ((!Game.isClaimed(x, y, mapView) || flyer) && distBase > farthest) {
							farthest = distBase;
							farX = x;
							farY = y;
						}
					}
				}
			}
			this.tileScratchA[0] = (short) farX;
			this.tileScratchA[1] = (short) farY;
			this.tileScratchB[0] = (short) nearX;
			this.tileScratchB[1] = (short) nearY;
		}
	}
}
