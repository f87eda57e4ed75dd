import java.io.InputStream;

// Reads a resource either from an InputStream or from a raw byte array, tracking position and size.
public final class StreamReader {
    public InputStream stream;
    public int size;
    public int offset;
    public byte[] data;
    public int pos;
    public int limit;

    public StreamReader(ShortList color) {
        this.kind = (short) 3;
        this.buffer = new byte[4];
        this.path = new ShortList('\u0000');
        ShortList target = this.path;
        ShortList source = Codec.fromChar((short) 47).copyAndAppend(color).copyAndAppend(Codec.fromChar((short) 46));
        CityUtils.copyInto(source, target);
        CityUtils.loadResourceStream(0, this);
        boolean hasStream = this.stream != null;
        if (hasStream) {
            this.window = 4096;
            this.chunk = this.window;
            int first = Codec.readHeader(this);
            int second = Codec.readHeader(this);
            this.offset += 8;
            // A zero first header value falls back to the second one.
            int chunkSize = first != 0 ? (second < first ? second : first) : second;
            this.chunk = chunkSize;
            this.window = second;
            this.count = chunkSize;
            Codec.setPosition(0, this);
        }
    }

    public byte[] buffer;
    public int chunk;
    public short kind;
    public int window;
    public boolean eof;
    public boolean open;
    public byte flag;
    public ShortList path;
    public int count;

    public StreamReader(int size) {
        super();
        this.kind = (short) 1;
        this.buffer = null;
        this.size = size;
        this.count = 0;
        this.buffer = new byte[size];
    }

    public StreamReader(ShortList color, byte mode, int index) {
        super();
        this.kind = (short) 0;
        CityUtils.openRecord(color, mode, index, this);
    }
}
