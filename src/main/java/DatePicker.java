// Picks a date on its panel while a task runs (DatePickerListener).
public final class DatePicker {
	/**
	 * The caption, month names and slider it works through.
	 */
	public DatePanel panel;
}
