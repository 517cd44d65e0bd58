package unnamed;

import java.nio.ByteBuffer;

public class GiftPacket extends OutgoingBasicPacket {
    private byte[] payload3;

    public GiftPacket(byte[] bArr) {
        super((short) 204, true);
        this.payload3 = compress(bArr);
    }

    @Override
    public String getName() {
        return "Gift Packet";
    }

    @Override
    protected void writeBody(ByteBuffer byteBuffer) {
        byteBuffer.put(this.payload3);
    }

    @Override
    public int getPacketSize(int i) {
        return getHeaderSize() + i + getTrailerSize() + this.payload3.length;
    }
}
