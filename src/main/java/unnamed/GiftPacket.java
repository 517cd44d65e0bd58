/*
 * Outgoing packet with type code 204 that compresses its data once, at construction. writeBody and
 * getPacketSize both use the compressed bytes.
 */
package unnamed;

import java.nio.ByteBuffer;

public class GiftPacket extends OutgoingBasicPacket {
    private byte[] body;

    public GiftPacket(byte[] data) {
        super((short) 204, true);
        this.body = compress(data);
    }

    @Override
    public String getName() {
        return "Gift Packet";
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
