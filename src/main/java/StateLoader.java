public final class StateLoader extends PngImage {

	public StateLoader() {
	}

	public final void load(Reader reader) {
		Drawable shape = (Drawable) CityUtils.readValue((byte) 21, true, reader);
		this.width = shape.width;
		this.height = shape.height;
		byte[] data = (byte[]) CityUtils.readValue((byte) 33, false, reader);
		GameUtil.decodeImage(shape.data, data, this);
		this.data = null;
	}
}
