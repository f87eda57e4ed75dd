// Something that stands on the city map with its front corner at tile (x, y): a building (Creature) or a vehicle.
public class Occupant {
    public short x;
    public short y;

    /**
     * Coordinates are narrowed to short, so values beyond its range wrap.
     */
    public Occupant(int x, int y) {
        this.x = (short) x;
        this.y = (short) y;
    }

    public boolean isCreature() {
        return false;
    }

    public boolean isVehicle() {
        return false;
    }

    // Side of the square footprint, in tiles.
    public final int size() { return getSize(); }

    /**
     * Subclasses override this for larger footprints; size() is final and always defers here.
     */
    public int getSize() {
        return 1;
    }

    // Locked occupants cannot be bulldozed.
    public boolean isLocked() {
        return false;
    }

    public boolean isPresent() {
        return true;
    }

    public boolean isActive() {
        return true;
    }
}
