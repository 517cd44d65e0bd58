/*
 * Outgoing packet with type code 202 that compresses its data at construction. It shares the name
 * "Praise Packet" with the type-200 packet.
 */
package unnamed;

import java.nio.ByteBuffer;

public class PraiseRequestPacket extends OutgoingBasicPacket {
    private byte[] body;

    public PraiseRequestPacket(byte[] data) {
        super((short) 202, true);
        this.body = compress(data);
    }

    @Override
    public String getName() {
        return "Praise Packet";
    }

    @Override
    protected void writeBody(ByteBuffer byteBuffer) {
        byteBuffer.put(this.body);
    }

    @Override
    public int getPacketSize(int i) {
        return getHeaderSize() + i + getTrailerSize() + this.body.length;
    }
}
