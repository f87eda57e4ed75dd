// A step of a scenario: its kind (3 and 4 move the world's units), the world it changes, the choice last made,
// and the player it belongs to.
public class QuestStep {
	public int kind;
	public int id;
	public WorldState target;
	public Choice lastTarget;
	public Player host;

	public QuestStep(int kind) {
		this.kind = kind;
	}

	// The game mode the step sets (the HUD's goal banner depends on it): 7 once the level's goal is over (its
	// scenario context no longer holds it).
	public byte getMode() {
		GameSession session = Game.currentSession();
		// Free play, or a level whose context is held, gives the step's own kind narrowed to a
		// byte.
		return (byte) (Rules.isLevelMode(session) && !session.actor.locked ? 7 : this.kind);
	}
}
