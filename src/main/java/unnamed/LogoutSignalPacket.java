/*
 * Outgoing packet with type code 101 and an empty body. It passes false to the superclass and sets
 * the inherited priority to 4.
 */
package unnamed;

import java.nio.ByteBuffer;

public class LogoutSignalPacket extends OutgoingBasicPacket {
    public LogoutSignalPacket() {
        super((short) 101, false);
        this.priority = 4;
    }

    @Override
    public String getName() {
        return "Logout Packet";
    }

    @Override
    protected void writeBody(ByteBuffer byteBuffer) {
    }

    @Override
    public int getPacketSize(int i) {
        return getHeaderSize() + i + getTrailerSize();
    }
}
