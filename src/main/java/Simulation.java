/**
 * Runs the city's economy over one Budget. updateEconomy turns the coverage of units in queues 1
 * and 2 into a capacity that the units in queue 0 draw on, then writes district stats 0, 2, 3 and
 * 4. updateTrade routes shortfalls for creatures and units through the grid's PathPlanner, hands
 * out supply, re-seats units and recomputes overlays and location scores. It also sets district
 * stat 1 and checks several achievement conditions. The constructor wires the grid, scorer and
 * player state together so both methods share one set of queues and stat tables.
 */
public final class Simulation
        extends Counter2 {
    public PlayerState renderer;
    public Timer inventory;
    public GameContext3 stats;
    public GridLayout economy;
    public MoveScorer ratings;
    public int counter;
    public ItemPool items;
    
    public Simulation(Budget base) {

        this.renderer = new PlayerState(base);
        this.inventory = new Timer();
        this.stats = new GameContext3();
        this.economy = new GridLayout();
        // The grid and its state both point back to base, and ratings reads the same grid and the
        // player's stats table, so scores see the queues that updateTrade fills.
        this.economy.cache = base;
        this.economy.state.source = base;
        this.economy.state.arm = this.economy;
        this.ratings = new MoveScorer();
        this.ratings.grid = this.economy;
        this.ratings.colors = this.renderer.stats;
        this.stats.map = base;
        this.items = new ItemPool();
    }

    public final void updateEconomy() {
        this.economy.processQueues();

        GridLayout grid = this.economy;
        int previous = Codec.getStat((byte) 0, this.renderer.districts);
        int v = 0;

        // Each unit in queues 1 and 2 adds half its two coverage counts times its share percent.
        // For example, counts 80 and 60 with share 50 add 140 / 2 * 50 / 100 = 35.
        for (int i = 1; i <= 2; i++) {
            int sum = 0;
            NodeList nodes = grid.queues[(byte) i];

            nodes.current = null;
            nodes.cursor = nodes.lane.head;
            while (CityUtils.hasNext(nodes)) {
                MovingUnit unit = (MovingUnit) Codec.next(nodes);
                int coverage = 0;

                for (int k = 0; k <= 1; k++) {
                    coverage += unit.counts3[k];
                }
                sum += coverage / 2 * CityUtils.getShare(unit) / 100;
            }
            v += sum;
        }

        // Half of the previous district stat 0 is already spoken for, so capacity 300 with a
        // previous 400 leaves 100.
        int remaining = v - (previous * 50 / 100);

        v = 0;
        NodeList nodes = grid.queues[0];

        nodes.current = null;
        nodes.cursor = nodes.lane.head;
        // Each queue-0 unit adjusts its level against what is left, in queue order, and half of
        // its change is charged back. A rise from 10 to 30 uses 10, while a fall returns capacity
        // to later units.
        while (CityUtils.hasNext(nodes)) {
            MovingUnit object = (MovingUnit) Codec.next(nodes);
            int e = object.targetValue;
            int newValue = object.adjustLevel(remaining);
            int delta = newValue - e;

            remaining -= delta * 50 / 100;
            v += newValue;
        }

        // District stat 0 becomes the sum of the new levels.
        CityUtils.setStat((byte) 0, v, this.renderer.districts);

        for (int id = 0; id < 3; id++) {
            byte type = (byte) (id + 0);
            GridLayout grid1 = this.economy;
            int value = 0;
            // When budget stat 0 is 0, district stats 2 to 4 all become 127.
            boolean sharedFlag = Codec.getStat((byte) 0, this.renderer.stats) == 0;

            if (sharedFlag) {
                value = 127;
            } else {
                switch (type) {
                    case 0: {
                        // Demand 0 is blended with budget stat 0 raised by a percent. That percent
                        // is stat 1 scaled from 0..255 to 0..100 plus the health modifier, floored
                        // at 0, then plus 100. Stat 1 of 255 with modifier 0 gives 200, doubling
                        // the total.
                        int nodeValue = Codec.getStat((byte) 1, this.renderer.stats) * 100 / 255 + this.renderer.health.modifier();

                        if (nodeValue < 0) {
                            nodeValue = 0;
                        }

                        nodeValue += 100;
                        int total = Codec.getStat((byte) 0, this.renderer.stats);

                        value = CityUtils.blend(Codec.getDemand((byte) 0, grid1), total * nodeValue / 100);
                        break;
                    }
                    case 2: {
                        int source = Codec.getDemand((byte) 0, grid1);

                        int split = source * 50 / 100;
                        int tradeLoad = Codec.scaleLoad(source);
                        value = CityUtils.blend(Codec.getDemand((byte) 2, grid1), split - tradeLoad);
                        break;
                    }
                    case 1: {
                        int tradeLoad = Codec.scaleLoad(Codec.getDemand((byte) 0, grid1));

                        value = CityUtils.blend(Codec.getDemand((byte) 1, grid1), tradeLoad);
                        break;
                    }
                    default:
                        break;
                }
            }
            CityUtils.setStat((byte) (id + 2), value, this.renderer.districts);
        }
        CityUtils.gameState.screen.owner.grid.changed = true;
    }

    /**
     * Order matters: creature shortfalls are routed before units compute supply, supply is spent
     * before units re-seat, and scores are computed from the settled queues before district stat 1
     * and the achievements are updated.
     */
    public final void updateTrade() {
        PathPlanner planner;

        GridLayout grid = this.economy;
        PlayerState state = this.renderer;

        // At run step 9 the focus point is cleared to (-1, -1). A creature found below can set it
        // again and move the run to step 10.
        if (Codec.currentRun().step == 9) {
            state.focus[0] = -1;
            state.focus[1] = -1;
        }

        planner = grid.planner;

        Occupant target1 = null;
        boolean targetMode = Codec.hasMilestone((byte) 4, Codec.currentRun());
        ItemCursor cursor = new ItemCursor(state.snapshot);

        // Pass i handles resource i with planner slot i + 1. Each creature that is not excluded
        // and has a negative balance is marked touched and has its deliveries zeroed. If it is
        // also active or connected, the negated result of routing its shortfall is added to its
        // balance.
        for (int i = 0; i <= 1; i++) {
            planner.prepare((byte) (i + 1), true, state.snapshot);

            byte slotRef = (byte) i;

            NodeList nodes = cursor.cursor;

            nodes.current = null;
            nodes.cursor = nodes.lane.head;

            while (CityUtils.hasNext(cursor.cursor)) {
                Occupant occupant = (Occupant) Codec.next(cursor.cursor);

                if (occupant.isCreature()) {
                    Creature creature = (Creature) occupant;

                    if (!CityUtils.isExcluded(creature) && CityUtils.balance(slotRef, creature) < 0) {
                        creature.touched = true;
                        creature.deliveries[slotRef] = 0;

                        if (!CityUtils.isActive(creature) && !creature.isConnected()) {
                            continue;
                        }

                        // These come back to i + 1 and i. With deliveries just zeroed the
                        // shortfall equals the negated balance, so a balance of -40 routes 40.
                        byte nextSlot = (byte) (slotRef + 1);
                        byte slot = (byte) (nextSlot - 1);
                        int shortfall = -(CityUtils.balance(slot, creature) - creature.deliveries[slot]);
                        int score = -CityUtils.route(nextSlot, creature.x, creature.y, shortfall, planner);

                        Codec.addBalance(slotRef, score, creature);
                        // Only the first active, not-ignored creature of the second pass becomes
                        // the focus target, and only once milestone 4 is reached.
                        if (target1 == null && targetMode && i == 1 && !creature.isIgnored()) {
                            if (CityUtils.isActive(creature)) {
                                target1 = creature;
                            }
                        }
                    }
                }
            }
        }
        if (target1 != null) {
            state.focus[0] = (short) target1.x;
            state.focus[1] = (short) target1.y;
            Codec.currentRun().step = 10;
        }

        // For each resource, every unit in queues 0 to 2 routes its demand from its centre cell.
        // supply stores the routed amount and counts3 stores it as a percent of demand, or 0 when
        // nothing was routed.
        for (int i2 = 1; i2 <= 2; i2++) {
            byte msgId = (byte) i2;

            grid.planner.prepare(msgId, false, null);

            for (int start = 0; start < 3; start++) {
                NodeList nodes = grid.queues[start];

                nodes.current = null;
                nodes.cursor = nodes.lane.head;
                while (CityUtils.hasNext(grid.queues[start])) {
                    MovingUnit unit = (MovingUnit) Codec.next(grid.queues[start]);
                    PathPlanner planner2 = grid.planner;
                    byte msgId2 = (byte) (msgId - 1);
                    int baseDistance = CityUtils.demand(msgId2, unit);
                    int[] supply = unit.supply;
                    byte nextId = (byte) (msgId2 + 1);

                    supply[msgId2] = CityUtils.route(nextId, unit.maxX - unit.width / 2, unit.maxY - unit.height / 2, CityUtils.demand((byte) (nextId - 1), unit), planner2);
                    if (unit.supply[msgId2] > 0) {
                        // For example, 30 routed of demand 120 gives 25, while 1 of 200 gives 0
                        // and is raised to 1, so a unit that received anything never reads as
                        // unserved.
                        int distance = unit.supply[msgId2] * 100 / baseDistance;
                        int currentDistance = 1;

                        if (distance > 1) {
                            currentDistance = distance;
                        }
                        unit.counts3[msgId2] = currentDistance;
                        continue;
                    }
                    unit.counts3[msgId2] = 0;
                }
            }
        }

        Occupant target2 = null;

        for (int id2 = 0; id2 < 3; id2++) {
            NodeList nodes = grid.queues[id2];

            nodes.current = null;
            nodes.cursor = nodes.lane.head;
            while (CityUtils.hasNext(nodes)) {
                MovingUnit unit = (MovingUnit) Codec.next(nodes);
                Occupant threshold = null;

                // When the unit holds items, each creature in its move list takes, per resource,
                // the lesser of its absolute balance and the unit's remaining supply. For example,
                // balance -15 against supply 10 moves 10 and leaves supply 0.
                if (unit.unitStats.items.size > 0) {
                    boolean targetMode2 = Codec.hasMilestone((byte) 4, Codec.currentRun());
                    NodeList nodes2 = unit.moveState.cursor;

                    nodes2.current = null;
                    nodes2.cursor = nodes2.lane.head;

                    while (CityUtils.hasNext(unit.moveState.cursor)) {
                        Creature creature = (Creature) Codec.next(unit.moveState.cursor);

                        for (int id = 0; id <= 1; id++) {
                            byte msgId = (byte) id;

                            creature.touched = true;
                            creature.deliveries[msgId] = 0;

                            if (CityUtils.isActive(creature) || creature.isConnected()) {
                                int magnitude = Math.abs(CityUtils.balance(msgId, creature));
                                int availableTravel = unit.supply[id];
                                boolean useMagnitude = magnitude < availableTravel;
                                int amount = useMagnitude ? magnitude : availableTravel;

                                unit.supply[id] -= amount;
                                Codec.addBalance(msgId, -amount, creature);
                            }
                        }
                        if (threshold == null && targetMode2) {
                            boolean inGroup = creature.groupId != -1;

                            if (!inGroup && !creature.isIgnored()) {
                                if (CityUtils.isActive(creature)) {
                                    threshold = creature;
                                }
                            }
                        }
                    }
                    if (threshold != null) {
                        Codec.currentRun().step = 10;
                    }
                }

                // cooldown counts consecutive calls in which either resource had counts3 of 0, and
                // resets once both are served.
                boolean allSet = true;

                for (int id = 0; id <= 1; id++) {
                    allSet &= unit.counts3[id] > 0;
                }

                if (allSet) {
                    unit.cooldown = 0;
                } else {
                    unit.cooldown++;
                }

                // A later unit's creature replaces an earlier one, so the last one found becomes
                // target2.
                if (threshold != null) {
                    target2 = threshold;
                }
            }
        }

        // With the planner reset to slot 0, units pick their best spot from queue 2 down to queue
        // 0.
        grid.planner.prepare((byte) 0, true, null);

        for (int start = 2; start >= 0; start--) {
            NodeList nodes = grid.queues[start];

            nodes.current = null;
            nodes.cursor = nodes.lane.head;
            while (CityUtils.hasNext(grid.queues[start])) {
                MovingUnit unit = (MovingUnit) Codec.next(grid.queues[start]);

                unit.findBestSpot(grid.planner);
            }
        }
        if (target2 != null) {
            state.focus[0] = (short) target2.x;
            state.focus[1] = (short) target2.y;
        }

        Snapshot snapshot = state.snapshot;
        TypeTable economy = state.stats;

        // Overlays of tracked types among the first 15 entries are recalculated only while budget
        // stat 0 is positive, and are recorded when the session grid is recording.
        if (Codec.getStat((byte) 0, economy) > 0) {
            for (int i5 = 0; i5 < 15; i5++) {
                byte type2 = (byte) i5;

                if (Codec.isTracked(type2)) {
                    ((MapOverlay) economy.entries[i5]).recalculate(grid, snapshot);
                    if (Codec.isRecording(((MenuItem) CityUtils.gameState.host).owner.grid)) {
                        CityUtils.record(type2, economy);
                    }
                }
            }
        }
        if (!Codec.isIdle(((MenuItem) CityUtils.gameState.host).owner.grid)) {
            KeyState input = state.keys;

            input.reset((byte) 0, false);
            input.reset((byte) 11, false);
            input.reset((byte) 11, true);
            input.reset((byte) 12, false);
            input.reset((byte) 12, true);
            input.reset((byte) 13, false);
            input.reset((byte) 13, true);
            input.reset((byte) 8, false);
            input.reset((byte) 8, true);
        }

        FlagSet flags2 = Codec.getProfile().achievements;

        // Achievement 7 needs district stat 0 of at least 500000 and every district stat 5 to 12
        // at 191 or more.
        if (!flags2.unlocked[7]) {
            if (Codec.getStat((byte) 0, state.districts) >= 500000) {
                boolean activated = true;

                for (int i6 = 5; i6 <= 12; i6++) {
                    if (Codec.getStat((byte) i6, state.districts) < 191) {
                        activated = false;
                        break;
                    }
                }
                if (activated) {
                    Codec.unlock(7, flags2);
                }
            }
        }

        Simulation scenario = this;
        int totalScore = 0;
        int totalCells = 0;
        NodeList nodes = scenario.ratings.grid.queues[0];

        nodes.current = null;
        nodes.cursor = nodes.lane.head;

        // Each queue-0 unit scores every unblocked cell of its width-by-height rectangle ending at
        // maxX, maxY. bestScore is the integer mean scaled by 100 / 255, so a mean of 204 gives
        // 80. The overall average falls back to 255 when there are no cells at all.
        while (CityUtils.hasNext(nodes)) {
            MovingUnit area = (MovingUnit) Codec.next(nodes);
            int kind = area.unitType == 0 ? 0 : 1;
            int gx = CityUtils.baseValue(area);
            int cells = 0;
            int sum = 0;
            int sx = area.maxX - area.width;
            int sy = area.maxY - area.height;

            for (int ex = area.maxX; ex > sx; ex--) {
                for (int y = area.maxY; y > sy; y--) {
                    if (!CityUtils.isBlocked(ex, y, area)) {
                        sum += scenario.ratings.score((byte) kind, ex, y, gx, area);
                        cells++;
                    }
                }
            }
            area.bestScore = (sum / cells) * 100 / 255;
            totalScore += sum;
            totalCells += cells;
        }
        if (totalCells > 0) {
            scenario.ratings.average = totalScore / totalCells;
        } else {
            scenario.ratings.average = 255;
        }

        PlayerState state2 = this.renderer;
        MoveScorer scorer = this.ratings;
        int currentValue2 = scorer.average;
        // District stat 1 is average plus bonus clamped to 0..255, so 240 + 30 gives 255.
        int newVal = currentValue2 + scorer.bonus;

        boolean v = newVal < 255;
        int currentValue = v ? newVal : 255;

        currentValue = currentValue < 0 ? 0 : currentValue;

        CityUtils.setStat((byte) 1, currentValue, state2.districts);

        KeyState inputs = this.renderer.keys;
        FlagSet tutorialFlags = Codec.getProfile().achievements;
        TypeTable budget = this.renderer.stats;
        int tradeVal = Codec.getStat((byte) 0, budget);
        int cityVal = Codec.getStat((byte) 1, budget);

        // The counter rises on each turn with city value at least 170 and trade at least 30000,
        // and any other turn resets it. Because it is tested before it is incremented, the 37th
        // consecutive qualifying turn from 0 unlocks achievement 9.
        if (!tutorialFlags.unlocked[9]) {
            if (cityVal >= 170 && tradeVal >= 30000) {
                if (inputs.prosperityTurns == 36) {
                    Codec.unlock(9, tutorialFlags);
                }
                inputs.prosperityTurns += 1;
            } else {
                inputs.prosperityTurns = 0;
            }
        }
        // Turns below city 170 or trade 3000 are counted. On such a turn with the count already at
        // 3, a city value under 85 unlocks achievement 13, and otherwise the count becomes -1,
        // which stops counting until a good turn sets it back to 0.
        if (!tutorialFlags.unlocked[13]) {
            int previousInt = inputs.declineTurns;

            if (cityVal >= 170 && tradeVal >= 3000) {
                inputs.declineTurns = 0;
            } else if (previousInt == 3) {
                if (Codec.getStat((byte) 1, budget) < 85) {
                    Codec.unlock(13, tutorialFlags);
                } else
                    inputs.declineTurns = -1;
            } else if (inputs.declineTurns != -1) {
                inputs.declineTurns += 1;
            }
        }
        // The counter is checked against 100000 and then zeroed on each call, so it only measures
        // what accumulated since the previous update.
        if (this.counter >= 100000) {
            Codec.unlock(12, Codec.getProfile().achievements);
        }
        this.counter = 0;
        Codec.commit(this.renderer.stats);
    }
}
