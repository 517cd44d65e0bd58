/*
 * Holds the body of a command-102 reply, gunzipped during construction and passed on through
 * onLoginLiveReply.
 */
package unnamed;

import java.nio.ByteBuffer;

public class LoginLiveReplyPacket extends IncomingPacket {

	private byte[] content;


	public LoginLiveReplyPacket(ByteBuffer buffer, int length)
			throws PacketException {
		super(buffer, length);
	}

	public String getName() {
		return "LoginLive Reply Packet";
	}
	
	protected void parseBody(ByteBuffer buffer) throws PacketException {
		
		content = new byte[buffer.limit()];
		buffer.get(content);
		// Invalid gzip data throws IllegalArgumentException, which escapes the parser's
		// PacketException fallback.
		content = decompress(content);
		
	}

	public byte[] getContent() {
		return content;
	}
}
