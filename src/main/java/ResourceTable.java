// Table of strings, ids and texts.
public final class ResourceTable {
    public short[] ids;
    public CompactText summary;
    public short firstId;
    public String subtitle;
    public CompactText[] slotTexts;
    public int count;
    public String[] values;
    public CompactText[] lines;
    public short[] offsets;
    public short[][] groups;
    public String[] titles;
    public String[] descriptions;
    public short lastId;
    public int mode;
    public short[] order;
    public int[] flags;
    public short[][] rowIds;
    public short[][] columnIds;
    public int total;
    public int selected;
    public String title;
    public short[] slotIds;
    public int scroll;
    public short[] lengths;
    public String[] keys;
    public CompactText hint;
    public CompactText header;
    public String[] names;
    public CompactText footer;
    public String[][] labels;

    /**
     * Starts empty. The explicit null and zero stores match Java defaults, so only four fields
     * differ from a fresh object. slotIds and slotTexts get 11 entries each, and firstId and
     * lastId start at -1, meaning no id is set yet. Every other array and text stays null until
     * filled, so readers must test for null before use.
     */
    public ResourceTable() {
        super();
        this.names = null;
        this.ids = null;
        this.offsets = null;
        this.lengths = null;
        this.flags = null;
        this.titles = null;
        this.descriptions = null;
        this.slotIds = new short[11];
        this.slotTexts = new CompactText[11];
        this.count = 0;
        this.selected = 0;
        this.scroll = 0;
        this.title = null;
        this.subtitle = null;
        this.firstId = (short) -1;
        this.lastId = (short) -1;
        this.header = null;
        this.footer = null;
        this.hint = null;
        this.total = 0;
        this.rowIds = null;
        this.columnIds = null;
        this.order = null;
        this.groups = null;
        this.labels = null;
        this.lines = null;
        this.summary = null;
        this.mode = 0;
        this.keys = null;
        this.values = null;
    }
}
