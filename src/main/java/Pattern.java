// A key sequence the game watches for, by id (20-24).
public final class Pattern {
	public int id;
	/**
	 * The keys of the sequence, in the order they are watched for.
	 */
	public int[] keys;
}
