/*
 * Holds the body of a command-103 reply, gunzipped during construction for onLogoutLiveReply.
 */
package unnamed;

import java.nio.ByteBuffer;

public class LogoutLiveReplyPacket extends IncomingPacket {

	private byte[] content;


	public LogoutLiveReplyPacket(ByteBuffer buffer, int length)
			throws PacketException {
		super(buffer, length);
	}

	public String getName() {
		return "LogoutLive Reply Packet";
	}
	
	protected void parseBody(ByteBuffer buffer) throws PacketException {
		
		// The whole payload is compressed data with no leading flag byte, unlike ChatPacket.
		content = new byte[buffer.limit()];
		buffer.get(content);
		content = decompress(content);
		
	}

	public byte[] getContent() {
		return content;
	}
}
