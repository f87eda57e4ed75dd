// A commercial zone (team 1) of the given density (type), placed with GridLayout.placeTile.
public final class FixedTile extends SizedEntry {
    public FixedTile(byte type, int x, int y, int width, int height) {
        super(1, type, x, y, width, height);
    }
}
