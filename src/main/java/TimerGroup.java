import java.util.Vector;

/**
 * Advances a group of child listeners on a shared clock: unless stopped, each call scales the
 * incoming delta, adds it to elapsed and passes both to every child, then removes null children if
 * marked. readFrom restores the clock and the children from a Reader.
 */
public final class TimerGroup extends Listener {

    public int elapsed;
    // The group's time stands still.
    public boolean stopped;
    public int scale;
    /**
     * The low 16 bits carried between calls, so scaled steps lose no time.
     */
    private int fraction;
    public Vector children;
    public boolean needsCompact;

    public TimerGroup() {
        this.scale = 65536;
        this.fraction = 0;
        this.children = new Vector(0, 32);
    }

    public final void advance(int elapsed, int lastElapsed) { onResize(elapsed, lastElapsed); }

    public final void onResize(int elapsed, int lastElapsed) {
        if (!this.stopped) {
            // scale the delta by a 16.16 fixed-point factor, carrying the remainder
            if (this.scale != 65536) {
                // Example: scale 32768, one half, with a delta of 3 gives 1 and carries 32768; the
                // next delta of 3 gives 2 and carries nothing.
                int i = (int) (((long) lastElapsed << 16) * this.scale >> 16) + this.fraction;
                lastElapsed = i >> 16;
                this.fraction = i - (i >> 16 << 16);
            }
            this.elapsed += lastElapsed;
            elapsed = this.elapsed;
            int n = this.children.size();
            // children added during this pass receive a zero delta
            for (int i = 0; i < this.children.size(); ++i) {
                Listener listener = (Listener) this.children.elementAt(i);
                if (listener == null) continue;
                listener.onResize(elapsed, i >= n ? 0 : lastElapsed);
            }
        }
        if (this.needsCompact) {
            Vector vector = this.children;
            int n;
            // Each null is replaced by the last element, so children can change order; this also
            // runs while the group is stopped.
            while ((n = vector.indexOf(null)) != -1) {
                vector.setElementAt((Listener) vector.elementAt(vector.size() - 1), n);
                vector.removeElementAt(vector.size() - 1);
            }
            this.needsCompact = false;
        }
    }

    public final void readFrom(Reader reader) {
        this.elapsed = Codec.readInt(reader.source);
        this.stopped = CityUtils.readByte(reader.source) != 0;
        // Fields are read as elapsed, stopped byte, scale, child count, then the children;
        // fraction keeps its current value.
        this.scale = Codec.readInt(reader.source);
        Vector vector = this.children;
        int count = Codec.readInt(reader.source);
        vector.removeAllElements();
        vector.ensureCapacity(count);
        for (int i = 0; i < count; ++i) {
            vector.addElement((Listener) CityUtils.readValue((byte) 0, true, reader));
        }
        this.needsCompact = false;
    }
}
