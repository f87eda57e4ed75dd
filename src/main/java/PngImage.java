import javax.microedition.lcdui.Image;

// An image: a PNG of the jar, or one rebuilt from the library (load).
public class PngImage extends Drawable {
    public PngImage() {
    }

    public PngImage(ShortList source) {
        String str = new String(GameUtil.textOf(source));
        str = str.charAt(0) != '/' ? new StringBuffer().append('/').append(str).toString() : str;
        try {
            this.image = Image.createImage(str);
        } catch (Exception e) {
            // the image stays null when it cannot be loaded
        }
        if (this.image != null) {
            this.width = (short) this.image.getWidth();
            this.height = (short) this.image.getHeight();
        }
    }

    // Assembles an image byte stream from the reader's chunks and decodes it.
    public void load(Reader reader) {
        int dataLength = Codec.readInt(reader.source);
        short entryCount = GameLogic.readShort(reader);
        int extraLength = GameLogic.readShort(reader);
        boolean retain = false;
        if (GameLogic.readByte(reader.source) != 0) {
            retain = true;
        }
        boolean retainData = retain;
        int size = 21 + 12;
        int entryBytes = entryCount * 3;
        if (entryCount > 0) {
            entryBytes += 12;
            size = entryBytes + 33;
        }
        if (extraLength > 0) {
            size += extraLength + 12;
            dataLength -= extraLength + 4;
        }
        byte[] png = new byte[size + (dataLength + 4 - 21 + 12 + 4)];
        int headerEnd = GameLogic.writeString("\u0089PNG\r\n\u001a\n\u0000\u0000\u0000\rIHDR", png, 0);
        GameLogic.writeBytes(png, headerEnd, 17, reader);
        int offset = headerEnd + 17 + entryBytes;
        if (extraLength > 0) {
            int next = offset + 1;
            png[offset] = 0;
            int next2 = next + 1;
            png[next] = 0;
            int next3 = next2 + 1;
            png[next2] = (byte) (extraLength >>> 8);
            int next4 = next3 + 1;
            png[next3] = (byte) extraLength;
            int chunkStart = GameLogic.writeString("tRNS", png, next4);
            extraLength += 4;
            GameLogic.writeBytes(png, chunkStart, extraLength, reader);
            offset = chunkStart + extraLength;
        }
        GameLogic.writeBytes(png, offset, 4, reader);
        int dataStart = GameLogic.writeString("IDAT", png, offset + 4);
        int dataBytes = dataLength - 21;
        GameLogic.writeBytes(png, dataStart, dataBytes, reader);
        GameLogic.writeString("\u0000\u0000\u0000\u0000IEND\u00aeB`\u0082", png, dataStart + dataBytes);
        byte[] table = (byte[]) GameLogic.readValue((byte) 33, false, reader);
        if (table != null) {
            GameUtil.decodeImage(png, table, this);
        } else {
            GameUtil.decodeImage(png, null, this);
        }
        if (!retainData) {
            png = null;
        }
        this.data = png;
    }
}
