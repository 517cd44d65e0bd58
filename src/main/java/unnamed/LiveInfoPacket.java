/*
 * Outgoing packet with type code 300 that compresses its data once, at construction. writeBody and
 * getPacketSize both use the compressed bytes.
 */
package unnamed;

import java.nio.ByteBuffer;

public class LiveInfoPacket extends OutgoingBasicPacket {
    private byte[] body;

    public LiveInfoPacket(byte[] data) {
        super((short) 300, true);
        this.body = compress(data);
    }

    @Override
    public String getName() {
        return "LiveInfo Packet";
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
