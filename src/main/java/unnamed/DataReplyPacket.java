/*
 * Incoming packet that copies its body into a byte array sized by the buffer's limit and returns
 * that array from getData.
 */
package unnamed;

import java.nio.ByteBuffer;

public class DataReplyPacket extends IncomingPacket {
    private byte[] data;

    public DataReplyPacket(ByteBuffer buffer, int i) throws PacketException {
        super(buffer, i);
    }

    @Override
    protected void parseBody(ByteBuffer byteBuffer) throws PacketException {
        // Sizing by limit rather than remaining assumes the buffer's position is 0. Otherwise get
        // throws BufferUnderflowException.
        this.data = new byte[byteBuffer.limit()];
        byteBuffer.get(this.data);
    }

    public byte[] getData() {
        return this.data;
    }
}
