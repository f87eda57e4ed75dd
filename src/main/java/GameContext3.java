public final class GameContext3 {

    // state:
	public Budget map;
	public ScoreCounter terrain;
    public ObjectPool cache;
    public SlotTable roads;
    public FrameInfo zones;
    public Route vehicles;
    public Route people;

    // UI / menu
    public Ledger finance;
    public Sprite menu;

	// other
	public Position[] positions;
	public int positionCount;

	public GridLayout stats;
	public int year;
	// the city's mode: 0 free play, 11 scenario, 22 challenge; the build-menu items a scenario lets unlock
	// (layer << 16 | category << 8 | item)
	public byte mode;
	public IntBuffer unlocks;

	public GameContext3() {
		Position[] positions=null;
		positions = new Position[4];
		// All four positions are filled in advance, so no entry is null.
		for (int a=0;a<positions.length;a++){
			positions[a] = new Position();
		}
		this.positions = positions;
        // Pool with capacity 161 and step 1.
        cache = new ObjectPool(161,1);
        roads = new SlotTable();
        vehicles = new Route();
        people = new Route();
        finance = new Ledger();
	}

}
