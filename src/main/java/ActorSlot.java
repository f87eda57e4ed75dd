// Slot binding a creature to a position and timing; creature types 4 and 5 are timed.
public final class ActorSlot {
    public int x;
    public int y;
    public int time;
    public int remaining;
    public int delay;
    public boolean looping;
    public boolean timed;
    public Sprite sprite;
    public Creature creature;
    public int creatureX;
    public int creatureY;
    public FrameInfo frame;

    public ActorSlot(int x, int y, int time, Creature creature) {
        boolean matches;
        this.x = x;
        this.y = y;
        this.time = time;
        this.creature = creature;
        this.creatureX = this.creature.x;
        this.creatureY = this.creature.y;
        matches = this.creature.type == 4;
        if (matches) {
            this.timed = true;
            this.remaining = this.time;
        } else {
            matches = this.creature.type == 5;
            if (matches) {
                this.timed = true;
                this.looping = true;
                this.remaining = this.time;
                this.delay = 350;
            }
        }
    }
}
