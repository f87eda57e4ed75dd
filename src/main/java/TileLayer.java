/**
 * A LayoutNode that carries a Renderer in its data field.
 */
public final class TileLayer extends LayoutNode {
    public Renderer data;
}
