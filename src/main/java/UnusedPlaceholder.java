/**
 * Declares a final class with no members.
 */
public final class UnusedPlaceholder {
}
