package unnamed;

import java.nio.ByteBuffer;

public class LoginPacket extends OutgoingBasicPacket {
    private byte[] payload6;

    public LoginPacket(byte[] bArr) {
        super((short) 102, true);
        this.payload6 = bArr;
    }

    @Override
    public String getName() {
        return "Login Packet";
    }

    @Override
    protected void writeBody(ByteBuffer byteBuffer) {
        byteBuffer.put(this.payload6);
    }

    @Override
    public int getPacketSize(int i) {
        return getHeaderSize() + i + getTrailerSize() + this.payload6.length;
    }
}
