/*
 * Outgoing packet with type code 700 that writes the given bytes unchanged as its body. Its size
 * is header, i, trailer and the body length.
 */
package unnamed;

import java.nio.ByteBuffer;

public class DataPacket extends OutgoingBasicPacket {
    private byte[] body;

    public DataPacket(byte[] data) {
        super((short) 700, true);
        this.body = data;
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
