// Slot binding a creature to a position and timing; creature types 4 and 5 are timed.
public final class ActorSlot {
    public int originX;
    public int originY;
    public int time;
    public int timer;
    public int delay;
    public boolean shrinking;
    public boolean timed;
    public Sprite sprite;
    public Creature creature;
    public int creatureX;
    public int creatureY;
    public FrameInfo frame;
    // scaffold stages shown now and at most
    public int stage;
    public int maxStage;

    /**
     * Copies the creature's position once, so creatureX and creatureY keep where it stood when
     * bound, even if it moves later.
     */
    public ActorSlot(int x, int y, int time, Creature creature) {
        boolean matches;
        this.originX = x;
        this.originY = y;
        this.time = time;
        this.creature = creature;
        this.creatureX = this.creature.x;
        this.creatureY = this.creature.y;
        // State 4 makes the slot timed, with timer starting at time. State 5 does the same, sets
        // shrinking and uses a delay of 350. Any other state leaves timed false and timer 0.
        matches = this.creature.state == 4;
        if (matches) {
            this.timed = true;
            this.timer = this.time;
        } else {
            matches = this.creature.state == 5;
            if (matches) {
                this.timed = true;
                this.shrinking = true;
                this.timer = this.time;
                this.delay = 350;
            }
        }
    }
}
