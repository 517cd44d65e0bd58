/*
 * Incoming packet whose body is read as one byte into code. An empty body makes get throw
 * BufferUnderflowException.
 */
package unnamed;

import java.nio.ByteBuffer;

public class KeepAliveReplyPacket extends IncomingPacket {
    private byte code;

    public KeepAliveReplyPacket(ByteBuffer buffer, int i) throws PacketException {
        super(buffer, i);
    }

    @Override
    public String getName() {
        return "Keep Alive Reply Packet";
    }

    @Override
    protected void parseBody(ByteBuffer byteBuffer) throws PacketException {
        this.code = byteBuffer.get();
    }
}
