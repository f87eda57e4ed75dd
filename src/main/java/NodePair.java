/**
 * Plain holder of a depth and a left and right screen.
 */
public final class NodePair {
	public int depth;
	public BaseScreen left;
	public BaseScreen right;

	public NodePair() {
		super();

	}

}
