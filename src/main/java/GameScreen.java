/**
 * Abstract screen that subclasses complete to react to show, hide, key presses and values
 * delivered with a Reader.
 */
public abstract class GameScreen extends EventForwarder {
    public abstract void handleEvent(Reader reader, int value);

    public abstract void hide();

    public abstract void handleKey(int key);

    public abstract void show();
}
