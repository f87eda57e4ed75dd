// An entry of the player's lists: its kind (0 empty), index, code and value, the entry it shows and the next one.
public final class Entry {
	public int kind;
	public int index;
	public int code;
	public int value;
	public boolean changed;
	public Entry current;
	public Entry next;
	// State of each entry of the list, by index.
	public byte[] states = new byte[32];
}
