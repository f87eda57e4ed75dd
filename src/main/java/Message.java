public final class Message {
	public int type;
	public ListItem item;
	public Text text;
	public int result;
	public Choice[] choices;

	public Message() {}

	public Message(Text source, Choice[] choices) {
		this.choices = null;
		text = new Text(source);
		type = 3;
		this.choices = choices;
	}
}
