package unnamed;

import java.nio.ByteBuffer;

public class LogoutPacket extends OutgoingBasicPacket {
    private byte[] payload8;

    public LogoutPacket(byte[] bArr) {
        super((short) 103, false);
        this.payload8 = bArr;
    }

    @Override
    public String getName() {
        return "Logout Packet";
    }

    @Override
    protected void writeBody(ByteBuffer byteBuffer) {
        byteBuffer.put(this.payload8);
    }

    @Override
    public int getPacketSize(int i) {
        return getHeaderSize() + i + getTrailerSize() + this.payload8.length;
    }
}
