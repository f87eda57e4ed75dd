// The three bonds (loans) and the debt: what is left to repay of each (-1 none), the turn each was paid off,
// the turn the funds went below zero (-1 not), the debt warning stage and level (3 ends the game).
public final class ChannelInfo {
    public int[] levels = new int[3];
    public int level;
    public int[] completedTurn = new int[3];
    public int[] remaining = new int[3];
    public int startTurn;
    public int current;
    public int id;

    /**
     * Starts with no bonds: each remaining and completed turn is -1 and each level is 0. startTurn
     * and current start at -1.
     */
    public ChannelInfo() {
        super();
        this.startTurn = -1;
        this.current = -1;
        for (int index = 0; index < 3; index++) {
            this.levels[index] = 0;
            this.remaining[index] = -1;
            this.completedTurn[index] = -1;
        }
    }
}
