// The calendar: months passed (count), months recorded (total) and the time within the month.
public final class DayCounter {
	public int count;
	public int total;
	/**
	 * Engine.advance sets time back to 0 whenever count goes up.
	 */
	public int time;
}
