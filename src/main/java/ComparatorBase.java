// Orders two zones for sorting.
public abstract class ComparatorBase {
    /**
     * Each subclass supplies the order; both arguments arrive as plain Object.
     */
    public abstract int compare(Object first, Object second);
}
