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
    public IntBuffer menu;

	// other
	public Position[] sprites;

	public GridLayout stats;
	public int year;

	public GameContext3() {
		Position[] positions=null;
		positions = new Position[4];
		for (int a=0;a<positions.length;a++){
			positions[a] = new Position();
		}
		sprites = positions;
        cache = new ObjectPool(161,1);
        roads = new SlotTable();
        vehicles = new Route();
        people = new Route();
        finance = new Ledger();
	}

}
