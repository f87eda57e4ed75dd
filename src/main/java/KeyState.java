/**
 * Keeps a peak value, two turn counters and two sets of five IntBuffer histories. reset computes
 * one stat for a key, appends it to the history that GameUtil.bufferFor picks from the key and the
 * held flag, and trims that history to 12 entries. getValue reads an entry back by position from
 * the same buffer.
 */
public final class KeyState {
    // highest population recorded
    public int peak;
    // turns the city has been prosperous, and in decline (-1: not counting)
    public int prosperityTurns;
    public int declineTurns;
    /**
     * Five buffers per side, all created in the constructor, so bufferFor can pick one without a
     * null check.
     */
    public IntBuffer[] leftKeys = null;
    public IntBuffer[] rightKeys = null;

    public KeyState() {
        this.peak = 0;
        this.prosperityTurns = 0;
        this.declineTurns = -1;
        this.leftKeys = new IntBuffer[5];
        this.rightKeys = new IntBuffer[5];
        for (int i = 0; i < 5; i++) {
            this.leftKeys[i] = new IntBuffer();
            this.rightKeys[i] = new IntBuffer();
        }
    }

    /**
     * Any position at or past the buffer's filled size returns 0, so callers can ask for all 12
     * positions before the history is full.
     */
    public final int getValue(byte kind, int index, boolean alternate) {
        IntBuffer buffer = GameUtil.bufferFor(kind, alternate, this);
        if (index >= buffer.size) {
            return 0;
        }
        return buffer.values[index];
    }

    public final void reset(byte key, boolean held) {
        boolean positive = true;
        boolean isKey0 = key == 0;
        boolean isKey11 = key == 11;
        boolean isKey12 = key == 12;
        boolean isKey13 = key == 13;
        boolean isKey8 = key == 8;
        PlayerState player = GameUtil.getPlayerState();
        IntBuffer buffer = GameUtil.bufferFor(key, held, this);
        int base = Codec.getStat((byte) 0, player.stats);
        // With held set, keys 11 and 12 take CityUtils.averageStat with selector 0 for key 11 and
        // 1 for key 12, key 13 takes ledger entry 13 and every other key ledger entry 8. Without
        // it, key 0 takes the base stat, keys 11 and 12 the current stat, keys 13 and 8 a zone
        // stat from the base, and any other key 0.
        int value = held ? (isKey11 || isKey12) ? CityUtils.averageStat((byte) (!isKey11 ? 1 : 0), player) : isKey13 ? CityUtils.ledgerStat((byte) 13, GameCore.currentContext().finance) : CityUtils.ledgerStat((byte) 8, GameCore.currentContext().finance) : isKey0 ? base : isKey11 || isKey12 ? Codec.currentStat((byte) (!isKey11 ? 1 : 0), player) : isKey13 || isKey8 ? Codec.zoneStat(key, base) : 0;
        if (value <= 0) {
            positive = false;
        }
        // Values of zero or less are pushed as 0, so the history never holds a negative entry.
        GameUtil.push(positive ? value : 0, buffer);
        // keeps at most 12 entries
        if (buffer.size > 12) {
            // Removing index 0 drops the oldest entry, so the newest value is always at size - 1.
            GameUtil.removeAt(0, buffer);
        }
    }
}
