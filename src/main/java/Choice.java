// A choice a message offers: the command it sends.
public final class Choice {
	/**
	 * Each choice starts with its own Request.
	 */
	public Request command = new Request();
}
