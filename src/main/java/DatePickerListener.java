/**
 * Task listener that drives a date picker: progress moves the panel slider, each update picks a
 * caption label by the day counter's count modulo 12, and completion binds the counter total to
 * the panel and dismisses the picker.
 */
public final class DatePickerListener extends TaskListener {
	private DatePicker picker;

	public DatePickerListener(DatePicker picker) {
		this.picker = picker;
	}

	public final void onProgress(int value) {
		picker.panel.slider.setValue(0, value);
	}

	public final void onComplete() {
		DatePicker picker = this.picker;
		DatePanel panel = picker.panel;
		Logic.bindDate(Engine.gameState.screen.owner.player.state.counter.total, panel);
		Logic.dismiss(picker);
	}

	public final void onUpdate() {
		DatePanel panel = picker.panel;
		panel.caption.setLabel(panel.labels[Engine.gameState.screen.owner.player.state.counter.count % 12]);
	}
}
