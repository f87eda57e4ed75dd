/**
 * Listener whose resize, read and paint callbacks do nothing by default.
 */
public class Listener
{
    public void onResize(int w, int h) {}

    public void readFrom(Reader input) {}

    public void onPaint(int property, boolean apply, Tweener tween) {}
}
