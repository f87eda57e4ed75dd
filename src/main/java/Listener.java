public class Listener
{
    public void onResize(int w, int h) {}

    public void onEvent(Reader input) {}

    public void onPaint(int event, boolean param, Widget view) {}
}
