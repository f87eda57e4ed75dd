public final class DialogController extends Controller {
	public Dialog dialog;

	/**
	 * Links both ways. The dialog keeps only the controller created last for it.
	 */
	public DialogController(Dialog dialog) {
		this.dialog = dialog;
		this.dialog.controller = this;
	}

	// An activated item (-111) answers the dialog with its value.
	public final boolean handle(Actor2 source, int event, int arg) {
		if (event == -111) {
			this.dialog.message.result = arg;
			return true;
		}
		// Other events return false so the caller can pass them on.
		return false;
	}

	// A signal answers the dialog with its first value.
	public final void signal(int first, int second) {
		this.dialog.message.result = first;
	}
}
