// A request sent for the player: its type and payload; an outbox keeps the one being filled as pending.
public final class Request {
	public int type;
	public Object payload;
	/**
	 * Set on the outbox only; the pending request has none of its own.
	 */
	public Request pending;
}
