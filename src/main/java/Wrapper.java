/**
 * Owns a NodeList, made empty or from the given lane.
 */
public final class Wrapper {
    public NodeList list;

    public Wrapper() {
        this.list = new NodeList();
    }

    public Wrapper(Lane lane) {
        this.list = new NodeList(lane);
    }
}
