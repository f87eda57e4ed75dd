// One bit per cell of a zone or of the city.
public final class HeightTable {
    public int[] bits;

    public HeightTable(int cells) {
        // Rounds up to whole ints: 33 cells need 2 ints, and 0 cells need none.
        this.bits = new int[(cells + 31) >> 5];
    }
}
