/*
 * Outgoing packet with type code 200 that compresses its data once, at construction. writeBody and
 * getPacketSize both use the compressed bytes.
 */
package unnamed;

import java.nio.ByteBuffer;

public class PraisePacket extends OutgoingBasicPacket {
    private byte[] body;

    public PraisePacket(byte[] data) {
        super((short) 200, true);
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
