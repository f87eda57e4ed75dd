// The city's books the info pages read: for each zone team (0 R, 1 C, 2 I) a cursor over its zones, linked to
// the zone grid of the city when its map is made (Rules.prepare).
public final class Ledger {
    public NodeList[] cursors;

    public Ledger() {
        this.cursors = new NodeList[3];
        // Every team gets its cursor up front, so no entry of cursors is ever null.
        for (int i = 0; i < 3; i++) {
            this.cursors[i] = new NodeList();
        }
    }
}
