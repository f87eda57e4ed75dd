public final class DialogController extends Controller {
	public Dialog dialog;

	public DialogController(Dialog dialog) {
		this.dialog = dialog;
		this.dialog.controller = this;
	}
}
