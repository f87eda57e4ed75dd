/**
 * Layout node holding a renderer, two text boxes, left and right node groups, an effect and two
 * menu items built with 5; the constructor creates only the groups and overlays.
 */
public final class Stage extends LayoutNode
{
    public Renderer tileSet;
    public TextBox leftLayer;
    public TextBox rightLayer;
    public Effect events = new Effect();
    public LayoutNode leftGroup;
    public LayoutNode rightGroup;
    public MenuItem sprites = new MenuItem(5);
    public MenuItem overlays;

    public Stage()
    {
        leftGroup = new LayoutNode();
        overlays = new MenuItem(5);
        rightGroup = new LayoutNode();
    }
}
