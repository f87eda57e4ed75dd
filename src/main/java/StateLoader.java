/**
 * Takes this image's size from a Drawable read first, then decodes a second byte array into it.
 */
public final class StateLoader extends PngImage {

	public StateLoader() {
	}

	public final void load(Reader reader) {
		Drawable shape = (Drawable) CityUtils.readObject((byte) 21, true, reader);
		this.width = shape.width;
		this.height = shape.height;
		byte[] data = (byte[]) CityUtils.readObject((byte) 33, false, reader);
		GameUtil.decodeImage(shape.data, data, this);
		this.data = null;
	}
}
