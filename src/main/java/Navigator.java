/**
 * Moves a cursor on the map one cell at a time in a held direction. setMode stores the direction
 * and tries one step at once. tickTimer counts elapsed time down and steps again each time the
 * timer runs out, then adds a recovery of 200 or 75. Position reads follow an attached target when
 * Codec reports one. The span used for placement depends on the build, bulldoze or link state.
 */
public class Navigator {
    public Budget world;
    public Occupant target;
    public int x;
    public int y;
    public byte mode;
    private int timer;
    public byte flag;

    public Navigator(Budget world) {
        this.world = world;
        // Starts at cell (84, 42) in mode 5, so tickTimer does nothing until setMode chooses a
        // direction.
        this.x = 84;
        this.y = 42;
        this.mode = 5;
        this.timer = 500;
        this.flag = 1;
    }

    public boolean tickTimer(int amount) {
        if (mode == (byte) 5) return false;

        // Caps one call's elapsed time at 250, and at most one step fires per call. For example,
        // timer 100 and amount 400 leaves -150, a step fires, and the fast recovery of 200 brings
        // it to 50.
        if (amount > 250) amount = 250;

        boolean fired = false;

        timer -= amount;
        if (timer <= 0) {
            tryStep((byte) mode);
            timer += getRecoveryTime();
            fired = true;
        }

        return fired;
    }

    public final boolean setMode(byte mode) {
        boolean result = false;

        this.mode = mode;
        timer = 500;
        boolean fast = Codec.isFast(this);

        if (mode != (byte) 5) {
            // The body runs at most once, since i only takes 0.
            for (int i = 0; i <= 0 && fast == Codec.isFast(this); i += 1) {
                result = result | tryStep(mode);
            }
        }

        return result;
    }

    public void clearMode() {
        mode = (byte) 5;
    }

    public boolean isReady() {
        return false;
    }

    public int getX() {
        return Codec.hasTarget(this) ? target.x : x;
    }

    public int getY() {
        return Codec.hasTarget(this) ? target.y : y;
    }

    public final int getWidth() { return getSpan(); }

    /**
     * Span in cells: the tool's size while building, the width of the route's view while
     * bulldozing or of its path while linked, the target's size, and otherwise 1. For example,
     * bounds x 3 and right 5 give 3.
     */
    public final int getSpan() {
        if (Codec.isBuilding(this)) {
            GameSession session = CityUtils.gameState.screen.owner.grid;
            return Codec.sizeOf((byte) session.tool.values[0], session.grid);
        } else {
            if (CityUtils.isBulldozing(this)) {
                Bounds bounds = CityUtils.getCurrentRoute().view;

                return bounds.right - bounds.x + 1;
            }

            if (Codec.isLinked(this)) {
                Bounds bounds = CityUtils.getCurrentRoute().path;

                return bounds.right - bounds.x + 1;
            }

            if (Codec.hasTarget(this)) return target.getSize();
            else return 1;
        }
    }

    public boolean isFlagSet() {
        return 1 == flag;
    }

    public int getRecoveryTime() {
        return Codec.isFast(this) ? 200 : 75;
    }

    private boolean tryStep(byte dir) {
        int newX = x;
        int newY = y;

        // a chasing navigator keeps stepping over cells held by its own target
        do {
            // Direction 0 decreases y, 1 increases y, 2 decreases x and 3 increases x; any other
            // value leaves the cell unchanged.
            switch (dir) {
                case 0:
                    newY -= 1;
                    break;
                case 1:
                    newY += 1;
                    break;
                case 2:
                    newX -= 1;
                    break;
                case 3:
                    newX += 1;
                    break;
                default:
                    break;
            }

            Occupant occupant = Codec.occupantAt(newX, newY, Codec.getWorld());
            boolean isChase = Codec.hasTarget(this) && !Codec.isLinked(this);

            // Stops after one move unless this chases its target and the new cell holds that
            // target. In that case it keeps moving while the cell stays open.
            if (!isChase || occupant != target) break;
        } while (Codec.isOpen(newX, newY));

        int span;
        // A set flag, a blocked current cell or a road tile makes placement test a single cell
        // instead of the full span.
        boolean blocked = isFlagSet() || CityUtils.isBlockedAtCurrent(this) || CityUtils.isRoadTile(this);

        span = blocked ? 1 : getSpan();

        boolean ok;

        ok = Codec.isOpen(newX, newY) && Codec.canPlace(newX, newY, span, world);
        // While bulldozing, or dragging a link, a step must stay within 9 cells of the route's
        // origin on each axis.
        if (ok && CityUtils.isBulldozing(this) && Codec.isReachable()) {
            Bounds view = CityUtils.getCurrentRoute().view;

            ok = Math.abs(view.x - newX) < 10 && Math.abs(view.y - newY) < 10;
        } else if (ok && Codec.isLinked(this) && CityUtils.isDragStarted(CityUtils.getCurrentRoute().path)) {
            Bounds route = CityUtils.getCurrentRoute().path;

            ok = Math.abs(route.x - newX) < 10 && Math.abs(route.y - newY) < 10;
        }

        if (ok) {
            Codec.move(newX, newY, this);
        }

        return ok;
    }
}
