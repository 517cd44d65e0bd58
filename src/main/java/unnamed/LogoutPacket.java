/*
 * Outgoing packet with type code 103 that passes false to the superclass and writes its data
 * uncompressed as the body.
 */
package unnamed;

import java.nio.ByteBuffer;

public class LogoutPacket extends OutgoingBasicPacket {
    private byte[] body;

    public LogoutPacket(byte[] data) {
        super((short) 103, false);
        this.body = data;
    }

    @Override
    public String getName() {
        return "Logout Packet";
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
