package unnamed;

import java.nio.ByteBuffer;

public class ByteDataPacket extends OutgoingBasicPacket {
    private byte[] body;
    private byte dataType;

    public ByteDataPacket(byte b, byte[] bArr) {
        super((short) 600, true);
        this.dataType = b;
        this.body = bArr;
    }

    @Override
    public int getPacketSize(int i) {
        return getHeaderSize() + i + getTrailerSize() + 1 + this.body.length;
    }

    @Override
    protected void writeBody(ByteBuffer byteBuffer) {
        byteBuffer.put(this.dataType);
        byteBuffer.put(this.body);
    }
}
