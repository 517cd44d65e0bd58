/*
 * Holds the body of a command-700 frame as raw bytes; unlike most replies, it is not decompressed.
 */
package unnamed;

import java.nio.ByteBuffer;

public class PushPacket extends IncomingPacket {

	private byte[] content;


	public PushPacket(ByteBuffer buffer, int length)
			throws PacketException {
		super(buffer, length);
	}

	protected void parseBody(ByteBuffer buffer) throws PacketException {
		
		content = new byte[buffer.limit()];
		buffer.get(content);
		
	}

	public byte[] getContent() {
		return content;
	}
}
