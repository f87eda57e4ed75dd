// Three-slot channel data.
public final class ChannelInfo {
    public int[] levels = new int[3];
    public int count;
    public int[] sinks = new int[3];
    public int[] sources = new int[3];
    public int target;
    public int current;
    public int id;

    public ChannelInfo() {
        super();
        this.target = -1;
        this.current = -1;
        for (int index = 0; index < 3; index++) {
            this.levels[index] = 0;
            this.sources[index] = -1;
            this.sinks[index] = -1;
        }
    }
}
