/*
 * Incoming packet with no body to parse, so parseBody does not read the buffer.
 */
package unnamed;

import java.nio.ByteBuffer;

public class EmptyReplyPacket extends IncomingPacket {
    public EmptyReplyPacket(ByteBuffer buffer, int i) throws PacketException {
        super(buffer, i);
    }

    @Override
    protected void parseBody(ByteBuffer byteBuffer) throws PacketException {
    }
}
