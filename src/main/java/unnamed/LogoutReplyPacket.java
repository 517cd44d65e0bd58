/*
 * Parses command-101 replies by gunzipping the entire body into content while the packet is
 * constructed.
 */
package unnamed;

import java.nio.ByteBuffer;

public class LogoutReplyPacket extends IncomingPacket {

	private byte[] content;


	public LogoutReplyPacket(ByteBuffer buffer, int length)
			throws PacketException {
		super(buffer, length);
	}

	public String getName() {
		return "Logout Reply Packet";
	}
	
	protected void parseBody(ByteBuffer buffer) throws PacketException {
		
		content = new byte[buffer.limit()];
		buffer.get(content);
		// An empty or malformed stream throws IllegalArgumentException.
		content = decompress(content);
	}
}
