/*
 * Outgoing packet with type code 600 whose body is one type byte followed by the data, not
 * compressed.
 */
package unnamed;

import java.nio.ByteBuffer;

public class ByteDataPacket extends OutgoingBasicPacket {
    private byte[] body;
    private byte dataType;

    public ByteDataPacket(byte type, byte[] data) {
        super((short) 600, true);
        this.dataType = type;
        this.body = data;
    }

    @Override
    public int getPacketSize(int i) {
        // The extra 1 counts the type byte that writeBody puts before the data.
        return getHeaderSize() + i + getTrailerSize() + 1 + this.body.length;
    }

    @Override
    protected void writeBody(ByteBuffer byteBuffer) {
        byteBuffer.put(this.dataType);
        byteBuffer.put(this.body);
    }
}
