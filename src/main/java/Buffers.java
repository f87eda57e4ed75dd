// Two byte buffers, handed to Rules.clear when created.

public final class Buffers
{
    public byte[] header = null;            // 42-byte buffer
    public byte[] body = null;              // 20-byte buffer

    public Buffers()
    {
        this.header = new byte[42];
        this.body = new byte[20];
        // Runs only after both arrays are allocated, so Rules.clear always receives both buffers
        // non-null.
        Rules.clear(this);
    }
}
