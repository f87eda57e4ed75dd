/**
 * Holds an array of SimUnit cells for one grid mode. setMode acts only on a new mode and sizes the
 * array at 5 for mode 0 and 7 for mode 1. clear resets and detaches each cell, drops the array and
 * sets mode -1.
 */
public final class TileGrid {

	public void setMode(int m) {
		if (m != mode) {
			Globals.setGridMode(m, this);
			// the number of cells depends on the mode
			if (m == 0) size = 5;
			else if (m == 1) size = 7;
			// Any other mode keeps the previous size, which is 0 before any set.
			cells = new SimUnit[size];
		}
	}

	public void clear() {
		if (cells != null) {
			if (cells[0] != null) {
				for (int t = 0; t < size; t++) {
					if (Globals.isBusy(cells[t])) {
						Globals.resetSlot(-1, cells[t]);
					} 
					SimUnit bk = cells[t];
					Globals.resetSlot(-1, bk);
					bk.parent = null;
					bk.lifetime = -1;
					cells[t] = null;
				}
			}
			cells = null;
		}
		// reset mode
		Globals.setGridMode(-1, this);
	}

	public TileGrid() {
		mode = -1;
	}

	public SimUnit[] cells = null;

	public int mode;

	private int size;

	public boolean dirty;
}
