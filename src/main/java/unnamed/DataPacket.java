package unnamed;

import java.nio.ByteBuffer;

public class DataPacket extends OutgoingBasicPacket {
    private byte[] payload;

    public DataPacket(byte[] bArr) {
        super((short) 700, true);
        this.payload = bArr;
    }

    @Override
    protected void writeBody(ByteBuffer byteBuffer) {
        byteBuffer.put(this.payload);
    }

    @Override
    public int getPacketSize(int i) {
        return getHeaderSize() + i + getTrailerSize() + this.payload.length;
    }
}
