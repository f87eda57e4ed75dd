/**
 * View that passes each event and signal straight to its controller, so the controller must be set
 * before either is used.
 */
public class ControlledView extends Actor2 {
	public Controller controller;

	public boolean onEvent(Actor2 source, int event, int arg) {
		return controller.handle(source, event, arg);
	}

	public void signal(int first, int second) {
		controller.signal(first, second);
	}
}
