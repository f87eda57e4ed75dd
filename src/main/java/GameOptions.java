// The player's options: which variant of the icons is shown (0 or 1).
public final class GameOptions {
	/**
	 * A new GameOptions starts at 0, the first variant.
	 */
	public byte variant;
}
