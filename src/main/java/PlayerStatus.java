// The player's state: the steps counted by quests, the calendar and the options.
public final class PlayerStatus {
	/**
	 * Steps counted by quests; starts at 0.
	 */
	public int count;
	public DayCounter counter = new DayCounter();
	public GameOptions options = new GameOptions();
}
