public final class GameContext2 {
    public LevelData pieceSet = new LevelData();
    public ItemCursor history = new ItemCursor();
    public Codec scoreTable = new Codec();
    public PlayerState board;
}
