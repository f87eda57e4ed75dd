// What a scenario adds to its city: the countdown its disasters start (source) and the tool it hands the player.
public final class SessionData {
    /**
     * Both fields start null until the scenario sets them.
     */
    public Timer source;
    public Motion settings;
}
