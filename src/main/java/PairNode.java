// A node of a list of pairs; the scratch pool (GameState3 kind 9) starts with an empty one.
public final class PairNode {
}
