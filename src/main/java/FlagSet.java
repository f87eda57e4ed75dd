// The player's achievements: one flag per achievement id.
public final class FlagSet {
    /**
     * Sixteen flags, for ids 0 to 15.
     */
    public boolean[] unlocked = new boolean[16];
}
