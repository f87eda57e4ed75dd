/**
 * Marker that holds an ArrowSelector built for the given screen.
 */
public final class ListView extends Marker {
    public ArrowSelector adapter;

    public ListView(BaseScreen screen) {
        this.adapter = new ArrowSelector(screen);
    }
}
