// Base of the controllers a ControlledView hands its events and signals to.
public abstract class Controller {
	/**
	 * Each concrete controller decides how an event from source, with its one argument, is
	 * handled.
	 */
	public abstract boolean handle(Actor2 source, int event, int arg);

	public abstract void signal(int first, int second);
}
