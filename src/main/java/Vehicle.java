// A vehicle standing on the map; direction 0-3 picks its sprite frame.
public final class Vehicle extends Occupant {
    public byte direction;

    public Vehicle(int x, int y, byte direction) {
        super(x, y);
        // No range check: direction is kept as given.
        this.direction = direction;
    }

    public final boolean isVehicle() {
        return true;
    }
}
