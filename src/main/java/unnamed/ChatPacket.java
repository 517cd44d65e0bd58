/*
 * Parses command-500 chat frames: the first body byte is a format flag, where 1 means plain bytes
 * and anything else means gzip data, which is decompressed during parsing.
 */
package unnamed;

import java.nio.ByteBuffer;

public class ChatPacket extends IncomingPacket {

	/**
	 * Set inside parseBody, which runs during the super constructor; giving this field an
	 * initializer would reset it afterwards.
	 */
	private boolean plain;

	private byte[] content;

	public ChatPacket(ByteBuffer buffer, int length) throws PacketException {
		super(buffer, length);
	}

	public byte[] getContent() {
		return content;
	}

	protected void parseBody(ByteBuffer buffer) throws PacketException {

		byte type = buffer.get();

		content = new byte[buffer.limit() - 1];
		buffer.get(content);
		
		if (type == 1) {
			plain = true;
		} else {
			plain = false;
			content = decompress(content);
		}
	}

	public String getName() {
		return "chat packet";
	}

	public boolean isPlain() {
		return plain;
	}
}
