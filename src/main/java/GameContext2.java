/**
 * Bundles level data, an item cursor, an effect and a player-state reference.
 */
public final class GameContext2 {
    public LevelData pieceSet = new LevelData();
    public ItemCursor history = new ItemCursor();
    public Effect scoreTable = new Effect();
    public PlayerState board;
}
