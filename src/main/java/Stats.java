/**
 * Links a FrameInfo view with a LayoutNode model.
 */
public final class Stats {
    public FrameInfo view;
    public LayoutNode model;
}
