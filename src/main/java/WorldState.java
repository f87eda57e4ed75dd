/**
 * Per-world record holding 40 layer slots, nine counters and bounds that all start at -1.
 */
public final class WorldState {

	public WorldState() {
		counts = new int[9];
		layers = new Slot[40];
        minX = -1;
        minY = -1;
        maxX = -1;
        maxY = -1;
	}

	public Slot[] layers;
	public int maxX;
	public int maxY;
	public int minX;
	public int minY;
	public int[] counts;
	public GameContext3 game;
	public int count;

}
