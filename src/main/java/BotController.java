// Computer-side controller that randomly triggers a selection while idle.
public final class BotController extends Counter2 {
    public PathNode path;
    public int cooldown;
    public byte side;
    public byte mode;
    public boolean enabled;
    public boolean allDone;
    public int delay;
    /**
     * One flag per side, 0 and 1, each set by complete.
     */
    public boolean[] done = new boolean[2];
    private Timer timer;

    /**
     * In the special phase the controller starts disabled with no cooldown. Otherwise it waits 8
     * ticks of tick() before decide can act.
     */
    public BotController() {
        super();
        this.timer = new Timer();
        this.mode = 3;
        this.side = 3;
        this.enabled = true;
        if (Codec.isSpecialPhase(CityUtils.gameState.screen.owner.grid)) {
            this.cooldown = 0;
            this.enabled = false;
        } else {
            this.cooldown = 8;
        }
        for (int index = 0; index < this.done.length; index++) {
            this.done[index] = false;
        }
    }

    /**
     * Acts only when the controller is enabled and its cooldown has run out. The session must be
     * neither finished nor in the special phase, and the current state must not be available. It
     * picks side 0 or 1 at random, then a chance. The chance is 0 while the active actor's linked
     * type is 7 and 3 for side 1. For side 0 it scales stat 14 from 0..255: stat 0 gives
     * (100-0)*3/100 = 3, stat 128 gives (100-50)*3/100 = 1, and stat 255 gives 0.
     */
    public void decide() {
        GameSession session = CityUtils.gameState.screen.owner.grid;
        if (this.enabled && !Codec.isFinishedState(session) && !Codec.isAvailable(Codec.currentState())
                && this.cooldown <= 0 && !Codec.isSpecialPhase(session)) {
            this.side = (byte) CityUtils.randomInRange((short) 0, (short) 1);
            int chance;
            if (!this.enabled) {
                chance = 0;
            } else {
                ActorState actor;
                if (Codec.isActiveState(actor = CityUtils.gameState.screen.owner.grid.actor)
                        && actor.linked.type == 7) {
                    chance = 0;
                } else if (this.side == 0) {
                    chance = (100 - Codec.getStat((byte) 14, Codec.getWorld().stats) * 100 / 255) * 3 / 100;
                } else {
                    chance = 3;
                }
            }
            if (CityUtils.shouldAct(chance)) {
                CityUtils.setSelection(null, false, this);
            }
        }
    }

    /**
     * Applies the creature's delta and marks the side done. The first time both sides are done,
     * event 10 runs with the current stats value. After that allDone stays true, so the event
     * never runs again.
     */
    public void complete(byte side, Creature creature) {
        this.side = side;
        CityUtils.applyDelta(creature, true, this);
        this.done[side] = true;
        if (!this.allDone) {
            this.allDone = true;
            // Starts from true and ANDs in both flags, so it stays true only if both sides are
            // done.
            for (int index = 0; index < 2; index++) {
                this.allDone &= this.done[index];
            }
            if (this.allDone) {
                Codec.runEvent(10, Codec.currentStats().value);
            }
        }
    }

    public void tick() {
        if (this.cooldown > 0) {
            this.cooldown--;
        }
    }

    /**
     * Advances the current path by amount. When the path is full, it completes it for its side and
     * building. In the special phase, with side 1 and a finished actor of type 7, it also sets the
     * settings to 16 and 4.
     */
    public void step(int amount) {
        PathNode path = this.path;
        if (path != null) {
            CityUtils.advancePath(amount, path);
            if (CityUtils.isFull(path)) {
                // the disaster reaches its building
                this.complete(path.kind, path.previous);
                ActorState actor;
                if (Codec.isSpecialPhase(CityUtils.gameState.screen.owner.grid) && path.kind == 1
                        && (actor = CityUtils.gameState.screen.owner.grid.actor).type == 7
                        && !CityUtils.isUnfinished(actor)) {
                    CityUtils.gameState.screen.owner.grid.data.settings.primary = 16;
                    CityUtils.gameState.screen.owner.grid.data.settings.secondary = 4;
                }
                // If the path is unfinished and the session has a source, the timer starts from
                // the source's timings. The path is then cleared, so later steps do nothing until
                // a new path is set.
                if (this.path != null) {
                    if (!this.path.finished) {
                        Timer timer = this.timer;
                        SessionData data;
                        if ((data = CityUtils.gameState.screen.owner.grid.data).source != null) {
                            CityUtils.startTimer(timer, data.source.timings);
                            timer.state = 1;
                        }
                    }
                    this.path = null;
                }
            }
        }
    }
}
