import java.io.InputStream;

// Reads a resource either from an InputStream or from a raw byte array, tracking position and size.
//
// The library ("gamelib": the jar resource /gamelib.0, going on in /gamelib.1, ... when split). Numbers are
// big-endian: int 4 bytes, short 2, byte 1. The file starts with two ints: the size of a part (0: one part)
// and the size of the contents that follow; part n holds the contents from n * part size on. Positions count
// from the start of the contents.
//   contents: int n, n x {int id, int position, int length} (the sections), the sections
//   section:  short first, short count, count x int position (from the section's start) of its objects
//             first, first + 1, ...; an object: a byte type code and a value of that type
// Values by type code (Globals.readValue); "ref" is a short: an object of the same section, -1 for none.
//   33 byte[]: int n, n bytes      34 short[]: short n, n shorts      35 text: short n, n chars as shorts
//   36 font: ref Sprite of glyphs, 39 metrics ([1] line height, [2] first-line reduction)
//   37 Sprite: 34 frames (8 shorts a frame), ref image      38 IntBuffer: int n, n ints      39 bytes: 33
//   1 TimerGroup, 2 Tweener, 67 Actor2, 68 LayoutNode, 69 TextBox, 70 FrameWidget, 71 MenuItem list
//   (state 3), 72 MenuItem menu (state 4), 73 Effect, 97 ControlItem: what their readFrom reads, nodes first
//   short x, y, width, height, byte visible (Globals.readBase)
//   22 PngImage: int L, short colours, short tRNS length, byte keep bytes, IHDR data and CRC (17 bytes),
//   [tRNS data and CRC], IDAT length, IDAT data and CRC, 33 palette (3 bytes a colour); L counts the bytes
//   from the IHDR data to the IDAT CRC. 23 StateLoader: ref PngImage kept, 33 palette (a recoloured copy)
// A value must not refer to an object that is still being read (one that contains it).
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
