// Panel of a date picker: the caption with the month name, the month names, and the slider.
public final class DatePanel extends LayoutNode {
	public TextBox caption;
	/**
	 * One text per month name.
	 */
	public ShortList[] labels;
	public Slider slider;
}
