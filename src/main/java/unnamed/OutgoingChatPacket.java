/*
 * Builds an outgoing type-500 packet that carries either a string or a compressed byte array;
 * writeBody and getPacketSize pick their branch by whether text is non-null.
 */
package unnamed;

import java.nio.ByteBuffer;

public class OutgoingChatPacket extends OutgoingBasicPacket {
    private byte[] binaryContent;
    private String text;

    public OutgoingChatPacket(byte[] data) {
        super((short) 500, true);
        this.binaryContent = compress(data);
    }

    public OutgoingChatPacket(String str) {
        super((short) 500, true);
        this.text = str;
    }

    @Override
    protected void writeBody(ByteBuffer byteBuffer) {
        // first byte marks the body type: 1 = text, 0 = binary
        if (this.text != null) {
            byteBuffer.put((byte) 1);
            byteBuffer.put(this.text.getBytes());
            return;
        }
        byteBuffer.put((byte) 0);
        byteBuffer.put(this.binaryContent);
    }

    @Override
    public String getName() {
        return "chat packet";
    }

    @Override
    public int getPacketSize(int i) {
        if (this.text != null) {
            // The extra one is the flag byte, so with header, i and trailer all 0, a 3-byte text
            // gives a size of 4.
            return getHeaderSize() + i + getTrailerSize() + this.text.getBytes().length + 1;
        }
        return getHeaderSize() + i + getTrailerSize() + this.binaryContent.length + 1;
    }
}
