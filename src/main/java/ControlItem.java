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
        parent = (Actor2) Globals.readValue((byte) 67, true, r);
        selected = Globals.readByte(r.source) != 0;
        group = Globals.readByte(r.source);
        value = Globals.readShort(r);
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
