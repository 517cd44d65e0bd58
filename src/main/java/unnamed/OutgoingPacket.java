/*
 * Base for packets the client sends. Each instance takes the next value of one process-wide
 * sequence counter, seeded at a random char. serialize emits header, body and trailer before the
 * subclass back-fills the length.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Random;

public abstract class OutgoingPacket extends Packet {
	private static Random random;
	protected static char sequenceCounter = (char) getRandom().nextInt();

	protected boolean compressed;
	
	protected int retries;
	
	protected int priority;

	public OutgoingPacket(byte type, short command, boolean compressed) {
		super(type, (byte) 0, command, nextSequence());
		this.compressed = compressed;
		this.retries = 3;
		this.priority = 1;
	}

	public static Random getRandom() {
		if (random == null) {
			random = new Random();
		}
		return random;
	}

	protected void parseBody(ByteBuffer buffer) throws PacketException {
	}

	public void serialize(ByteBuffer buffer) {
		int start = buffer.position();
		writeHeader(buffer);
		writeBody(buffer);
		writeTrailer(buffer);
		writeLength(buffer, start);
	}

	protected static char nextSequence() {
		// Pre-increments, so the first packet gets the seed plus one; char arithmetic wraps 65535
		// to 0.
		sequenceCounter++;
		return sequenceCounter;
	}

	public String getName() {
		return "Unknown Outcoming Packet";
	}

	protected abstract void writeLength(ByteBuffer buffer, int start);
}
