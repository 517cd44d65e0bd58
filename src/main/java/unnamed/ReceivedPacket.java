/*
 * Base for decoded incoming packets; its isValid accepts every header.
 */
package unnamed;

import java.nio.ByteBuffer;

public abstract class ReceivedPacket extends Packet {

	public ReceivedPacket(ByteBuffer buffer, int length)
			throws PacketException {
		super(buffer, length);
	}

	protected boolean isValid() {
		return true;
	}

}
