/**
 * Dialog message with text, choices and the result written by DialogController; the two-argument
 * constructor sets type 3.
 */
public final class Message {
	public int type;
	public Actor2 item;
	public ShortList text;
	public int result;
	public Choice[] choices;

	public Message() {}

	public Message(ShortList source, Choice[] choices) {
		this.choices = null;
		text = new ShortList(source);
		type = 3;
		this.choices = choices;
	}
}
