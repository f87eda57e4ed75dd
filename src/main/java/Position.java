/**
 * Plain x, y point with a speed that starts at 5.
 */
public final class Position {
	public int x;

	public int y;

	public byte speed;
	{

		this.speed = 5;
	}

	public Position() {
		super();

	}

}
