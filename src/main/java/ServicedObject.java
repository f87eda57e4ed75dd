// A residential zone (team 0) of the given density (kind), placed with GridLayout.placeTile.
public final class ServicedObject extends MovingUnit {
	public int coverage;
	/**
	 * Counts consecutive findBestSpot runs that end below 100 coverage with positive capacity;
	 * settle acts once this reaches 3.
	 */
	private int shortfallTicks;
	/**
	 * Shows the real coverage only when a path was blocked, and 100 otherwise.
	 */
	public int displayedCoverage;
	/**
	 * Compared with the day counter's time in settle, where fewer than 30 units left causes
	 * degradation.
	 */
	public int deadline;

	public final int getCoverage() {
		return coverage;
	}

	// Pulls supply from reachable sources over two paths, each covering part of half the capacity.
	public final void findBestSpot(PathPlanner grid) {
		super.findBestSpot(grid);
		int supplied = 0;
		int capacity = this.targetValue;
		Engine.setBlocked(false, grid);
		if (capacity > 0) {
			DistanceComparator origin = grid.comparator;
			origin.targetX = maxX;
			origin.targetY = maxY;
			for (int pass = 1; pass <= 2; pass++) {
				int suppliedBefore = supplied;
				int slot = (byte) pass;
				int received = 0;
				// Pass 1 seeks scaleLoad(capacity) and pass 2 seeks the rest of half the capacity;
				// for example, capacity 200 with a scaleLoad of 60 seeks 60 and then 40.
				int half = capacity * 50 / 100;
				int target = Logic.scaleLoad(capacity);
				if (slot != 1) {
					target = half - target;
				}
				int demand = target;
				// Pass 1 uses lane and edge list 0 and pass 2 uses index 1, with sources sorted
				// nearest to this unit's max corner first.
				Lane path = grid.tilesets[--slot];
				NodeList iterator = grid.edgeLists[slot];
				Logic.sortNearestFirst(grid.comparator, path);
				iterator.current = null;
				iterator.cursor = iterator.lane.head;
				while (Engine.hasNext(iterator) && received < demand) {
					MovingUnit source;
					if (Logic.isSource(source = (MovingUnit) Logic.next(iterator))) {
						int wanted = demand - received;
						int receivedBefore = received;
						int taken = 0;
						int stock = Engine.available(source);
						if (wanted > stock) {
							wanted = stock;
						}
						int remaining = wanted;
						if (stock > 0) {
							int fromX = maxX - width / 2;
							int fromY = maxY - height / 2;
							int toX = source.maxX - source.width / 2;
							int toY = source.maxY - source.height / 2;
							int amount;
							do {
								int moved;
								// Transfers repeat until the source runs out, nothing moves or the
								// want is met; -1 marks the grid blocked, and any negative result
								// counts as zero.
								amount = moved = Logic.transfer((byte) 0, fromX, fromY, toX, toY, remaining, grid);
								if (moved < 0) {
									amount = 0;
								}
								if (moved == -1) {
									grid.blocked = true;
								}
								Engine.consume(amount, source);
								remaining -= amount;
								taken += amount;
							} while (Engine.available(source) > 0 && amount > 0 && remaining > 0);
						}
						received = receivedBefore + taken;
					}
				}
				// Meeting the pass's demand clears the blocked flag.
				if (received >= demand) {
					grid.blocked = false;
				}
				supplied = suppliedBefore + received;
			}
		}
		int total = supplied;
		boolean blocked = grid.blocked;
		int currentCapacity;
		int expected;
		// For example, 75 supplied against capacity 200 gives an expected 100 and a coverage of
		// 75; an expected value of 0 is replaced by 1.
		if ((expected = (currentCapacity = this.targetValue) * 50 / 100) == 0) {
			expected = 1;
		}
		this.coverage = total * 100 / expected;
		if (blocked) {
			displayedCoverage = this.coverage;
		} else {
			displayedCoverage = 100;
		}
		if (this.coverage < 100 && currentCapacity > 0) {
			shortfallTicks++;
			return;
		}
		shortfallTicks = 0;
	}

	/**
	 * Applies only the first matching penalty: three shortfall ticks lose the missing coverage
	 * share, cooldown of 3 or more loses 5%, fewer than 30 time units left loses up to 10%, and
	 * otherwise a positive limit triggers consumption.
	 */
	public final int settle(int limit) {
		int remaining = deadline - Engine.gameState.screen.owner.player.state.counter.time;
		int timeLeft = 0;
		if (remaining > 0) {
			timeLeft = remaining;
		}
		if (shortfallTicks >= 3) {
			Engine.degrade(targetValue * (100 - this.coverage) / 100, this);
			shortfallTicks = 0;
		} else if (cooldown >= 3) {
			Engine.degrade(targetValue * 5 / 100, this);
		} else if (timeLeft < 30) {
			// For example, 25 units left gives shortBy 5 and a 5% loss, while 20 or fewer gives
			// 10%.
			int shortBy = 30 - timeLeft;
			int percent = 10;
			if (shortBy < 10) {
				percent = shortBy;
			}
			Engine.degrade(targetValue * percent / 100, this);
			if (deadline >= 45) {
				Logic.unlock(11, Logic.getProfile().achievements);
			}
		} else if (limit > 0) {
			int amount;
			if (limit < (amount = Engine.available(this))) {
				amount = limit;
			}
			// For example, remaining 100 and amount 50 consume 10*50/100 = 5.
			Engine.consume(remaining * 10 / 100 * amount / 100, this);
		}
		return targetValue;
	}

	public ServicedObject(byte kind, int x, int y, int width, int height) {
		super(0, kind, x, y, width, height);
	}

	public final int computeCost() {
		// Facing 0 costs 180, and each further step adds 180.
		return (facing + 1) * 180;
	}
}
