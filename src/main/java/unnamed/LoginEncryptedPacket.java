/*
 * Outgoing packet with type code 100 that keeps its data raw and compresses it each time it is
 * needed. writeBody and getPacketSize each call compress, so the size matches only if compress
 * gives the same length for the same input.
 */
package unnamed;

import java.nio.ByteBuffer;

public class LoginEncryptedPacket extends OutgoingBasicPacket {
    private byte[] body;

    public LoginEncryptedPacket(byte[] data) {
        super((short) 100, true);
        this.body = data;
    }

    @Override
    public String getName() {
        return "Login Packet";
    }

    @Override
    protected void writeBody(ByteBuffer byteBuffer) {
        byteBuffer.put(compress(this.body));
    }

    @Override
    public int getPacketSize(int i) {
        return getHeaderSize() + i + getTrailerSize() + compress(this.body).length;
    }
}
