package unnamed;

import java.nio.ByteBuffer;

public class PraisePacket extends OutgoingBasicPacket {
    private byte[] compressedPayload;

    public PraisePacket(byte[] bArr) {
        super((short) 200, true);
        this.compressedPayload = compress(bArr);
    }

    @Override
    public String getName() {
        return "Praise Packet";
    }

    @Override
    protected void writeBody(ByteBuffer byteBuffer) {
        byteBuffer.put(this.compressedPayload);
    }

    @Override
    public int getPacketSize(int i) {
        return getHeaderSize() + i + getTrailerSize() + this.compressedPayload.length;
    }
}
