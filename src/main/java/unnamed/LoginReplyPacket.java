/*
 * Parses command-100 replies, whose body layout depends on the protocol version that readHeader
 * stored before parseBody runs.
 */
package unnamed;

import java.nio.ByteBuffer;

public class LoginReplyPacket extends IncomingPacket {

	private byte[] content;


	public LoginReplyPacket(ByteBuffer buffer, int length)
			throws PacketException {
		super(buffer, length);
	}

	public String getName() {
		return "Login Reply Packet";
	}
	
	protected void parseBody(ByteBuffer buffer) throws PacketException {
		
	    if (protocolVersion == 1) {
	      // 我知道，这里获取了，但是却丢掉了
	      content = new byte[32];
	      // Needs at least 32 bytes; fewer bytes underflow and become a PacketException.
	      buffer.get(content);
	    } else {
	      // Other versions keep the raw, uncompressed body in the inherited payload field.
	      payload = new byte[buffer.limit()];
	      buffer.get(payload);
	    }
	}
}
