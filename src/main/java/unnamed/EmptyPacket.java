/*
 * Outgoing packet with type code 20 and no body. The constructor ignores its data argument.
 */
package unnamed;

import java.nio.ByteBuffer;

public class EmptyPacket extends OutgoingBasicPacket {
    public EmptyPacket(byte[] data) {
        super((short) 20, true);
    }

    @Override
    protected void writeBody(ByteBuffer byteBuffer) {
    }

    @Override
    public int getPacketSize(int i) {
        return getHeaderSize() + i + getTrailerSize();
    }
}
