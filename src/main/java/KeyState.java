public final class KeyState {
    public int pressed;
    public int repeatCount;
    public int selectedIndex;
    public IntBuffer[] leftKeys = null;
    public IntBuffer[] rightKeys = null;

    public KeyState() {
        this.pressed = 0;
        this.repeatCount = 0;
        this.selectedIndex = -1;
        this.leftKeys = new IntBuffer[5];
        this.rightKeys = new IntBuffer[5];
        for (int i = 0; i < 5; i++) {
            this.leftKeys[i] = new IntBuffer();
            this.rightKeys[i] = new IntBuffer();
        }
    }

    public final int getValue(byte kind, int index, boolean alternate) {
        IntBuffer buffer = GameUtil.bufferFor(kind, alternate, this);
        if (index >= buffer.size) {
            return 0;
        }
        return buffer.values[index];
    }

    public final void handleKey(byte key, boolean held) {
        boolean positive = true;
        boolean isKey0 = key == 0;
        boolean isKey11 = key == 11;
        boolean isKey12 = key == 12;
        boolean isKey13 = key == 13;
        boolean isKey8 = key == 8;
        PlayerState player = GameUtil.getPlayerState();
        IntBuffer buffer = GameUtil.bufferFor(key, held, this);
        int base = GameUtil.statValue((byte) 0, GameLogic.currentGame().player.stats);
        int value = held ? (isKey11 || isKey12) ? GameLogic.playerValue((byte) (!isKey11 ? 1 : 0), player) : isKey13 ? GameLogic.recordValue((byte) 13, GameLogic.currentGame().records) : GameLogic.recordValue((byte) 8, GameLogic.currentGame().records) : isKey0 ? base : isKey11 || isKey12 ? GameUtil.playerStat((byte) (!isKey11 ? 1 : 0), player) : isKey13 || isKey8 ? GameUtil.scaledStat(key, base) : 0;
        if (value <= 0) {
            positive = false;
        }
        GameUtil.push(positive ? value : 0, buffer);
        // keeps at most 12 entries
        if (buffer.size > 12) {
            GameUtil.removeAt(0, buffer);
        }
    }
}
