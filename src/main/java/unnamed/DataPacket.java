package unnamed;

import java.nio.ByteBuffer;

public class DataPacket extends OutgoingBasicPacket {
    private byte[] payload5;

    public DataPacket(byte[] bArr) {
        super((short) 700, true);
        this.payload5 = bArr;
    }

    @Override
    protected void writeBody(ByteBuffer byteBuffer) {
        byteBuffer.put(this.payload5);
    }

    @Override
    public int getPacketSize(int i) {
        return getHeaderSize() + i + getTrailerSize() + this.payload5.length;
    }
}
