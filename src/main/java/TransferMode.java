/**
 * Mode with id 1 that returns fixed styles, icons and secondary colour, and blends its primary
 * colour from the active entry's index. activate sets the selection's current entry to kind 3,
 * stamps the selection with the day counter's count, rebuilds the next entry linked to current,
 * shows the status bar, and then advances and records the counter.
 */
public final class TransferMode extends Mode {
	public TransferMode() {
		super(1);
	}

	public final byte baseStyle() {
		return 16;
	}

	public final byte style() {
		return 8;
	}

	public final void applyStyle() {
		context.view.style = 8;
	}

	public final int primaryColor() {
		return Engine.blendColor(-2144174020, Logic.activeEntry().current.index);
	}

	public final int iconId() {
		return 3;
	}

	public final int secondaryColor() {
		return -2144370629;
	}

	public final int altIconId() {
		return 571;
	}

	public final void activate() {
		Entry selection;
		Entry current = (selection = Engine.gameState.screen.owner.player.selection).current;
		Entry next = selection.next;
		current.kind = 3;
		selection.value = Engine.gameState.screen.owner.player.state.counter.count;
		Logic.clearEntry(next);
		current.value = 0;
		Logic.linkEntries(selection.next, current);
		selection.changed = true;
		Engine.sortEntry(next);
		Logic.commitEntry(next);
		Engine.storeEntry(next);
		Codec.setNodeVisible(true, Logic.statusBar());
		DayCounter counter = Engine.gameState.screen.owner.player.state.counter;
		Engine.advance(counter);
		Logic.record(counter);
	}
}
