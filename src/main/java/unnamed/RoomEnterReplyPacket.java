/*
 * Parses an incoming packet by reading its whole body into an array, which getData returns
 * decompressed.
 */
package unnamed;

import java.nio.ByteBuffer;

public class RoomEnterReplyPacket extends IncomingPacket {
    private byte[] data;

    public RoomEnterReplyPacket(ByteBuffer buffer, int i) throws PacketException {
        super(buffer, i);
    }

    @Override
    public String getName() {
        return "Comment Reply Packet";
    }

    @Override
    protected void parseBody(ByteBuffer byteBuffer) throws PacketException {
        // The array is sized by limit() rather than remaining(), so the body must start at
        // position 0.
        this.data = new byte[byteBuffer.limit()];
        byteBuffer.get(this.data);
        this.data = decompress(this.data);
    }

    public byte[] getData() {
        return this.data;
    }
}
