// Stands for a widget where a screen is expected.
public final class ScreenAdapter {
	public Widget widget;

	/**
	 * Only wraps the widget; nothing is copied or checked.
	 */
	public ScreenAdapter(Widget widget) {
		this.widget = widget;
	}
}
