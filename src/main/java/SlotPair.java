/**
 * Pairs a target sprite with a Reference handler; ComponentDef keeps two of these.
 */
public final class SlotPair {

    public Sprite target;
    public Reference handler;
}
