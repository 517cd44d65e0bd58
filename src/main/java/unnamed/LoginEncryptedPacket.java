package unnamed;

import java.nio.ByteBuffer;

public class LoginEncryptedPacket extends OutgoingBasicPacket {
    private byte[] payload7;

    public LoginEncryptedPacket(byte[] bArr) {
        super((short) 100, true);
        this.payload7 = bArr;
    }

    @Override
    public String getName() {
        return "Login Packet";
    }

    @Override
    protected void writeBody(ByteBuffer byteBuffer) {
        byteBuffer.put(compress(this.payload7));
    }

    @Override
    public int getPacketSize(int i) {
        return getHeaderSize() + i + getTrailerSize() + compress(this.payload7).length;
    }
}
