// The player: the selected entry, stored values, the request being sent, the calendar and the quest progress.
public final class Player {
	public Entry selection = new Entry();
	public IntBuffer store = new IntBuffer(1, 1);
	public Request outbox = new Request();
	public PlayerStatus state = new PlayerStatus();
	public QuestLog stats = new QuestLog();

	public Player() {
		// The outbox starts with its own empty pending request to fill.
		this.outbox.pending = new Request();
	}
}
