// Linked node with coordinates and its own player state.
public final class TreeNode {
    public TreeNode next;
    public TreeNode prev;
    public int x;
    public int y;
    public int value;
    public PlayerState state;

    public TreeNode() {
        super();
        this.state = Codec.createPlayerState();
    }
}
