// A dialog: the message it shows and the controller that answers for it.
public final class Dialog {
	/**
	 * Both fields are set from outside; nothing here checks them.
	 */
	public DialogController controller;
	public Message message;
}
