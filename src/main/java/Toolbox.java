// A panel node of the city screen with the node its parts are attached to; the mode selector also keeps the room the
// city's traffic enters by.
public final class Toolbox extends LayoutNode {
    public LayoutNode content;
    public Room room;

    public Toolbox() {
        this.content = new LayoutNode();
        // Content is attached at construction, so parts go under content, not under the panel
        // itself.
        this.content.setParent(this);
    }
}
