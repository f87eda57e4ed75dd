// The city's game clock: turns played, the speed setting (0 slowest to 9) and the turn limit of the goal; the
// event bound to it (ProxyComponent) is its owner.
public final class DeltaTicker {
    public int turn;
    public int speed;
    public int limit;
    public ProxyComponent owner;
}
