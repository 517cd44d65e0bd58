package unnamed;

import java.nio.ByteBuffer;

public class LiveInfoPacket extends OutgoingBasicPacket {
    private byte[] payload4;

    public LiveInfoPacket(byte[] bArr) {
        super((short) 300, true);
        this.payload4 = compress(bArr);
    }

    @Override
    public String getName() {
        return "LiveInfo Packet";
    }

    @Override
    protected void writeBody(ByteBuffer byteBuffer) {
        byteBuffer.put(this.payload4);
    }

    @Override
    public int getPacketSize(int i) {
        return getHeaderSize() + i + getTrailerSize() + this.payload4.length;
    }
}
