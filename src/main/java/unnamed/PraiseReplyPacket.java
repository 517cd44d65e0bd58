/*
 * Incoming packet that copies its body bytes, sized by the buffer's limit, and stores their
 * decompressed form for getData. Sizing by limit assumes the buffer's position is 0.
 */
package unnamed;

import java.nio.ByteBuffer;

public class PraiseReplyPacket extends IncomingPacket {
    private byte[] data;

    public PraiseReplyPacket(ByteBuffer buffer, int i) throws PacketException {
        super(buffer, i);
    }

    @Override
    public String getName() {
        return "Praise Reply Packet";
    }

    @Override
    protected void parseBody(ByteBuffer byteBuffer) throws PacketException {
        this.data = new byte[byteBuffer.limit()];
        byteBuffer.get(this.data);
        this.data = decompress(this.data);
    }

    public byte[] getData() {
        return this.data;
    }
}
