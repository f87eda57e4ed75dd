/**
 * Map occupant driven by a byte state machine and three counters: tick adds time to moveTicks and
 * settles walking, burning and teardown states, step counts calls in idleTicks, and addAge adds
 * time to stateTicks for resting and state 7. changeType and updateState swap the type in pairs,
 * keeping the old type in pendingType so it can be restored. setAwake toggles effects and the
 * rating bonus only when the active flag actually changes.
 */
public final class Creature extends Occupant {
    private boolean active;
    public Grid world;
    public byte type;
    public byte pendingType;
    public int cooldown;
    public byte idleTicks;
    public int moveTicks;
    public int stateTicks;
    public int[] slots = new int[2];
    public int[] values = new int[2];
    /**
     * Walking spans 2 to 5, dying is 9 or 11, and tick tears down states 10 and 11.
     */
    public byte state;
    public boolean dirty;
    // supply received this pass per resource; touched: a supply pass flagged a shortfall (markers shown)
    public int[] deliveries = new int[2];
    public boolean touched;
    public int groupId = -1;
    // -1 unless its zone has left the building (it stands abandoned until the zone takes it up again)
    public int ownerId = -1;
    // animation frame of the aura
    public byte frame;

    public final void updateState(boolean wantActive) {
        // Only two cases act: a pending type with wantActive false is restored and reactivated,
        // and no pending type with wantActive true swaps in a tile chosen from the scaled type.
        boolean hasPending = (this.pendingType != -1);
        if (hasPending || !wantActive) {
            if (hasPending && !wantActive) {
                this.type = this.pendingType;
                this.pendingType = -1;
                this.setAwake(true);
                Game.applyDelta(true, this);
            }
        } else {
            this.changeType(Game.chooseTile(
                    (byte) Game.scaleValue(this.type, 0, false, false,
                            this.world), (byte) 0, this.getSize(), 0, true,
                    this.world));
        }

        // Cleared on every path, including the two that change nothing.
        this.dirty = false;
    }

    public final boolean canMove() {
        return true;
    }

    public final boolean isDying() {
        return ((this.state == 9) || (this.state == 11));
    }

    public final boolean isIdle() {
        return isDying() || Rules.isBurning(this);
    }

    public final boolean isWalking() {
        return ((this.state >= 2) && (this.state <= 5));
    }

    public final boolean isReady() {
        return Rules.isResting(this) || (this.state == 7) || Game.isAsleep(this);
    }

    public final boolean canSpawn() {
        boolean hasPending = this.pendingType != -1;
        // True only when no type is pending, Game.isFree holds and Rules.isBlocked does not.
        boolean freeOrdinal = hasPending || !Game.isFree(this);
        return !freeOrdinal && !Rules.isBlocked(this);
    }

    public final boolean isSafe(byte tile) {
        return Game.isFree(this) && Game.getCountOf(tile, this) < 0
                && Game.computeRatio(tile, this) < 100;
    }

    public final int getSize() {
        return Codec.sizeOf(this.type, this.world);
    }

    public final void tick(int duration) {
        this.moveTicks += duration;
        // Frame advances every 150 ticks and wraps through 0 to 3: moveTicks 470 gives 3, while
        // 600 gives 4 & 3 = 0.
        this.frame = (byte) (this.moveTicks / 150 & 3);
        // Tells clearCell or removeCreature whether teardown came from state 11 rather than 10.
        boolean flag = (this.state == 11);
        if ((this.state == 10) || flag) {
            if (Game.hasAnyFlag(this)) {
                Rules
                        .clearCell(this.x, y, false, flag,
                                Game.gameState.screen.owner.grid.map.economy);
            } else {
                Rules.removeCreature(this, flag, true,
                        Game.gameState.screen.owner.grid.map);
            }
        } else if (Rules.isBurning(this)
                && ((Game.isEnabled(Game.gameState.screen.owner.grid.actor.current) && (this.stateTicks >= 4000)) || (this.moveTicks >= 4000))) {
            // Burning ends once stateTicks reaches 4000 while the current actor is enabled, or
            // once moveTicks reaches 4000 in any case; remains are left and dying state 9 starts
            // with all counters at zero.
            Simulation providerRef =
                    Game.gameState.screen.owner.grid.map;
            Game.leaveRemains(this, providerRef.items.root);
            this.idleTicks = 0;
            this.moveTicks = 0;
            this.stateTicks = 0;
            this.state = 9;
        } else if (this.isIdle() || !this.isWalking()) {
        } else {
            // Here 3 becomes 4 and 5 becomes 0, while step moves 4 to 5; states 2 and 4 wait in
            // this switch.
            switch (this.state) {
                case 5: {
                    this.idleTicks = 0;
                    this.moveTicks = 0;
                    this.stateTicks = 0;
                    this.state = 0;
                    break;
                }
                case 3: {
                    this.idleTicks = 0;
                    this.moveTicks = 0;
                    this.stateTicks = 0;
                    this.state = 4;
                    break;
                }
            }
        }
    }

    public final void addAge(int duration) {
        this.stateTicks += duration;
        // Other states still accumulate stateTicks, which the burning check in tick reads.
        if (!Rules.isResting(this)
                && (this.state != 7)) {
            return;
        }
        if (this.stateTicks >= 6000) {
            // At 6000 ticks, resting ends in state 8 and deactivates, while state 7 returns to 0.
            if (Rules.isResting(this)) {
                this.idleTicks = 0;
                this.moveTicks = 0;
                this.stateTicks = 0;
                this.state = 8;
                this.setAwake(false);
            } else {
                this.idleTicks = 0;
                this.moveTicks = 0;
                this.stateTicks = 0;
                this.state = 0;
            }
        }
    }

    public final void step() {
        // Dying creatures reach state 11 after four calls, and tick then removes them.
        byte tickCount = 1;
        this.idleTicks += tickCount;
        if (this.isDying() && 4 <= this.idleTicks) {
            this.idleTicks = 0;
            this.moveTicks = 0;
            this.stateTicks = 0;
            this.state = 11;
        }
        // Idle ticks restart at zero when state 4 is entered, so two calls are needed before it
        // becomes 5.
        if ((this.state == 4) && (this.idleTicks >= 2)) {
            this.idleTicks = 0;
            this.moveTicks = 0;
            this.stateTicks = 0;
            this.state = 5;
        }
    }

    public final void reset() {
    }

    public Creature() {
        super(0, 0);

    }

    public Creature(Grid world, byte type, int x, int y) {
        super(x, y);
        this.world = world;
        this.type = type;
        this.pendingType = -1;
        this.state = 0;
        for (int s = 0; s < (this.slots.length); s++) {
            this.slots[s] = 0;
        }
        // values take scale indices 12 and 13 for this type; both zero makes isIgnored true.
        for (int v = 0; v <= 1; v++) {
            this.values[v] =
                    Game.scaleValue(this.type, v + 12, false,
                            false, this.world);
        }
    }

    public final void setAwake(boolean wantActive) {
        // Acting only on a change keeps the bonus balanced, since each +10 or +5 is matched by one
        // subtraction.
        if (this.active != wantActive) {
            for (int t = 5; t <= 10; t++) {
                if (t != 9) {
                    Game.toggleEffect((byte) t, wantActive, this);
                }
            }
            for (int t = 13; t <= 14; t++) {
                Game.toggleEffect((byte) t, wantActive, this);
            }
            Simulation simulation = Game.gameState.screen.owner.grid.map;
            if (this.type == 98) {
                simulation.ratings.bonus +=
                        wantActive ? 10 : -10;
            } else if (this.type == 97) {
                simulation.ratings.bonus +=
                        wantActive ? 5 : -5;
            }
            this.active = wantActive;
        }
    }

    public final boolean isCreature() {
        return true;
    }

    // being built cannot be bulldozed
    public final boolean isLocked() {
        return isWalking();
    }

    public final boolean isPresent() {
        // Exact complement of isProtected: false for states 9, 10 and 11.
        return !isDying() && this.state != 10;
    }

    public final boolean isActive() {
        return this.active;
    }

    // already being torn down: no refund, no second removal
    public final boolean isProtected() {
        return isDying() || this.state == 10;
    }

    public final boolean isAnimated() {
        return this.active;
    }

    // has received supply at some time
    public final boolean isConnected() {
        return this.slots[0] > 0 || this.slots[1] > 0;
    }

    // needs no supply at all
    public final boolean isIgnored() {
        return this.values[0] == 0 && this.values[1] == 0;
    }

    public final boolean hasMarker(byte supply) {
        return CityUtils.balance(supply, this) < 0;
    }

    public final void setTargeted(boolean targeted) {
        this.updateState(targeted);
        // Reads the type after updateState, which for a target with no pending type is the newly
        // chosen tile.
        this.ownerId = targeted ? this.type : -1;
    }

    public final void changeType(byte type) {
        // Deactivation and the negative delta run before the swap so they apply to the old type,
        // and restoring pendingType later reverses both.
        this.setAwake(false);
        Game.applyDelta(false, this);
        this.pendingType = this.type;
        this.type = type;
    }
}
