// A drag over the map: the rectangle dragged so far (path) and the rectangle around its start it stays near (view).
public final class Route {
    public Bounds path;
    public Bounds view;

    /**
     * Both rectangles are made here, so a drag starts with non-null bounds.
     */
    public Route() {
        this.path = new Bounds();
        this.view = new Bounds();
    }
}
