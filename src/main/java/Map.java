// What the city view draws: the tile map, laid out over columns x rows once the city is built, and the screen
// area it is drawn in.
public final class Map {
    public Budget world;
    public Actor2 viewport;
    /**
     * Both stay 0 until Rules.applyLayout sets them for the built city.
     */
    public int columns;
    public int rows;
}
