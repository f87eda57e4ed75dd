/**
 * Table of four Point2 slots, all empty at the start, with kind 0 and index -1.
 */
public final class SlotTable {
	public short kind;

	public short index;
	public Point2[] entries;
	public int count;

	{

		entries = null;
	}

	public SlotTable() {
		super();

		this.kind = 0;

		this.index = -1;

		this.entries = new Point2[4];
		for (int i = 0; i < 4; i++) {
			this.entries[i] = null;
		}
	}

}
