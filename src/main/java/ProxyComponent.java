// Event bound to a DeltaTicker, which gets this event as its owner.
public final class ProxyComponent extends InputHandler {
    public DeltaTicker ticker;

    /**
     * Sets itself as the ticker's owner, replacing any earlier owner; ticker must not be null.
     */
    public ProxyComponent(DeltaTicker ticker) {
        super();
        this.ticker = ticker;
        ticker.owner = this;
    }
}
