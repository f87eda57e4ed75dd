/**
 * List entry that reads its parent, selection, group and value from a Reader. It paints a bar
 * behind itself when it is the current item of a MenuItem parent. It answers commands -121 to -119
 * with p3 equal to 5 by setting a flag, false for -121 and true for the others. When selected and
 * a parent exists, getTarget returns the parent in its place.
 */
public final class ControlItem extends LayoutNode {

    public Actor2 parent;

    public byte group = -1;

    public short value;

    public boolean selected;

    public boolean enabled;

    // Drawn pressed.
    public boolean pressed;

    public Actor2 getTarget() {
        return selected && parent != null ? parent : this;
    }

    public void readFrom(Reader r) {
        super.readFrom(r);
        // The stream order is parent, then selected, group and value; reading in any other order
        // shifts every later field.
        parent = (Actor2) Globals.readValue((byte) 67, true, r);
        selected = Globals.readByte(r.source) != 0;
        group = Globals.readByte(r.source);
        value = Globals.readShort(r);
    }

    // The selected item of a list is drawn on a bar, a darker one while it is pressed.
    public void layout(RenderState g) {
        if (parentNode instanceof MenuItem) {
            MenuItem list = (MenuItem) parentNode;
            // The bounds check guards against an offsetX of -1 or one past itemCount.
            if (list.offsetX >= 0 && list.offsetX < list.itemCount && list.items[list.offsetX] == this) {
                // Pressed gives the colour (25, 50, 100); otherwise it is (45, 90, 180).
                int shade = pressed ? 50 : 90;
                Codec.fillRect(x, y, width, height, shade / 2, shade, shade * 2, g);
            }
        }
        super.layout(g);
    }

    public boolean handleEvent(Actor2 sender, int commandId, int p3) {
        if (commandId >= -121 && commandId <= -119) {
            if (p3 == 5) {
                Globals.setFlag((commandId != -121), this);
                return true;
            }
        }

        return super.handleEvent(sender, commandId, p3);
    }
}
