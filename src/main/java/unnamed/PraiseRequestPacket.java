package unnamed;

import java.nio.ByteBuffer;

public class PraiseRequestPacket extends OutgoingBasicPacket {
    private byte[] payload9;

    public PraiseRequestPacket(byte[] bArr) {
        super((short) 202, true);
        this.payload9 = compress(bArr);
    }

    @Override
    public String getName() {
        return "Praise Packet";
    }

    @Override
    protected void writeBody(ByteBuffer byteBuffer) {
        byteBuffer.put(this.payload9);
    }

    @Override
    public int getPacketSize(int i) {
        return getHeaderSize() + i + getTrailerSize() + this.payload9.length;
    }
}
