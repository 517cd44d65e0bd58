package unnamed;

import java.nio.ByteBuffer;

public class PraisePacket extends OutgoingBasicPacket {
    private byte[] payload2;

    public PraisePacket(byte[] bArr) {
        super((short) 200, true);
        this.payload2 = compress(bArr);
    }

    @Override
    public String getName() {
        return "Praise Packet";
    }

    @Override
    protected void writeBody(ByteBuffer byteBuffer) {
        byteBuffer.put(this.payload2);
    }

    @Override
    public int getPacketSize(int i) {
        return getHeaderSize() + i + getTrailerSize() + this.payload2.length;
    }
}
