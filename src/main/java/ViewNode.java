// Layout node carrying a frame, renderer, text box, effect and motion.
public final class ViewNode extends LayoutNode {
    /**
     * Nothing is set here, so each part starts null.
     */
    public FrameInfo frame;
    public LayoutNode child;
    public Effect effect;
    public Renderer renderer;
    public Motion motion;
    public TextBox textBox;
}
