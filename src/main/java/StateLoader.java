public final class StateLoader extends PngImage {

	public StateLoader() {
	}

	public final void writePng(Reader reader) {
		Drawable shape = (Drawable) CityUtils.readObject((byte) 21, true, reader);
		this.width = shape.width;
		this.height = shape.height;
		byte[] data = (byte[]) CityUtils.readObject((byte) 33, false, reader);
		Codec.decode(shape.format, data, this);
		this.rawData = null;
	}
}
