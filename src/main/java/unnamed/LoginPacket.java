/*
 * Outgoing packet with type code 102 that writes its data uncompressed. getName returns the same
 * name as the type-100 login packet.
 */
package unnamed;

import java.nio.ByteBuffer;

public class LoginPacket extends OutgoingBasicPacket {
    private byte[] body;

    public LoginPacket(byte[] data) {
        super((short) 102, true);
        this.body = data;
    }

    @Override
    public String getName() {
        return "Login Packet";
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
