/*
 * Builds one of four slot layouts from the kind given to the constructor. Kind 0 gets an empty
 * name and a kind-0 reference, and kind 1 and unknown kinds get full volume 255. Kind 2 nests a
 * kind-0 child and kind 3 nests a kind-1 inner slot, so a kind-3 slot carries a volume through its
 * inner slot.
 */
import javax.microedition.media.Player;

// Holds a media Player and its playback state.
public final class MediaSlot {
    public short kind;
    public String name;
    public Player player;
    public MediaSlot next;
    public MediaSlot inner;
    public boolean playing;
    public boolean looping;
    public int position;
    public short volume;
    public MediaSlot child;
    public Reference reference;

    public MediaSlot(int kind) {
        super();
        this.kind = (short) kind;
        switch (kind) {
        case 0:
            this.name = new String();
            this.reference = new Reference(0);
            break;
        case 1:
        default:
            this.volume = (short) 255;
            break;
        case 2:
            this.child = new MediaSlot(0);
            break;
        case 3:
            this.inner = new MediaSlot(1);
            break;
        }
    }
}
