/*
 * Outgoing packet with type code 10 whose one-byte body is the given sequence byte. It sets the
 * inherited priority to 10.
 */
package unnamed;

import java.nio.ByteBuffer;

public class KeepAlivePacket extends OutgoingBasicPacket {
    private byte sequence2 = 0;

    public KeepAlivePacket(byte b) {
        super((short) 10, true);
        this.sequence2 = b;
        this.priority = 10;
    }

    @Override
    public String getName() {
        return "Keep Alive Packet";
    }

    @Override
    protected void writeBody(ByteBuffer byteBuffer) {
        byteBuffer.put(this.sequence2);
    }

    @Override
    public int getPacketSize(int i) {
        // The 1 counts the single sequence byte that writeBody puts.
        return getHeaderSize() + i + getTrailerSize() + 1;
    }
}
