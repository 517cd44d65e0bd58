/*
 * Holds the body of a command-204 reply, decompressed from gzip as the packet is built.
 */
package unnamed;

import java.nio.ByteBuffer;

public class GiftReplyPacket extends IncomingPacket {

	private byte[] content;


	public GiftReplyPacket(ByteBuffer buffer, int length)
			throws PacketException {
		super(buffer, length);
	}

	public String getName() {
		return "Gift Reply Packet";
	}
	
	protected void parseBody(ByteBuffer buffer) throws PacketException {
		
		content = new byte[buffer.limit()];
		buffer.get(content);
		// A body that is not valid gzip throws IllegalArgumentException out of the constructor.
		content = decompress(content);
		
	}

	public byte[] getContent() {
		return content;
	}
}
