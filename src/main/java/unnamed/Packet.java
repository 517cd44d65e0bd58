/*
 * Common state and template for protocol frames in both directions. The reading constructor drives
 * subclasses through readHeader, isValid, readPayload, parseBody and readTrailer in that order,
 * while outgoing subclasses build frames through writeHeader, writeBody and writeTrailer. equals,
 * hashCode and hashKey identify a packet by its sequence and command, and equals also compares
 * type.
 */
package unnamed;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public abstract class Packet {
    protected static final ByteBuffer sharedBuffer = ByteBuffer.allocate(65535);

    protected byte type;
    protected byte flags;
    protected short command;
    protected char sequence;
    protected short reserved;
    
    /**
     * Default until an incoming header or setSubVersion replaces it.
     */
    protected byte subVersion = 11;
    protected short protocolVersion = 1;
    
    protected byte[] payload;

    protected Packet() {
    }

    public Packet(byte type, byte flags, short command, char sequence) {
        this.reserved = 0;
        this.flags = flags;
        this.command = command;
        this.sequence = sequence;
        this.type = type;
    }

    protected Packet(ByteBuffer buffer, int length) throws PacketException {
        readHeader(buffer);
        if (!isValid()) {
            throw new PacketException("包头有误，抛弃该包: " + toString());
        }
        // parseBody gets a buffer over only the payload, so its limit() is the body length and an
        // overrun underflows instead of reading the trailer.
        ByteBuffer payloadBuffer = ByteBuffer.wrap(readPayload(buffer, length));
        try {
          // Runs inside the constructor, before subclass field initializers; a subclass field
          // assigned here must not have an initializer, or it would be reset.
          parseBody(payloadBuffer);
        } catch (BufferUnderflowException e) {
          // rethrow as a packet exception
          throw new PacketException(e.getMessage());
        }
        readTrailer(buffer);
    }

    protected abstract void readHeader(ByteBuffer buffer) throws PacketException;

    protected abstract byte[] readPayload(ByteBuffer buffer, int length);

    protected abstract int getHeaderSize();

    protected abstract int getPayloadLength(int length);

    protected abstract void readTrailer(ByteBuffer buffer) throws PacketException;

    protected abstract int getTrailerSize();

    protected abstract void writeHeader(ByteBuffer buffer);

    protected abstract void writeBody(ByteBuffer buffer);

    protected abstract void writeTrailer(ByteBuffer buffer);

    protected abstract boolean isValid();

    protected abstract void parseBody(ByteBuffer buffer) throws PacketException;

    public abstract int getPacketSize(int payloadSize);

    public boolean equals(Object other) {
        if (other instanceof Packet) {
            Packet p = (Packet) other;
            return this.type == p.type && this.command == p.command && this.sequence == p.sequence;
        }
        return super.equals(other);
    }

    public int hashCode() {
        return hashKey(sequence, command);
    }

    public String toString() {
        return "包名: " + getName() + " 包序号: " + (int) sequence;
    }

    public static int hashKey(char sequence, short command) {
    	// E.g. sequence 5 and command 100 give 5 × 65536 + 100 = 327780.
    	return ((int)sequence) << 16 | command;
    }

    public short getCommand() {
        return command;
    }

    public String getName() {
        return "Unknown Packet";
    }

    public byte getHeaderType() {
        // high nibble has to be high for new protocol
        type |= 0x20;
        return type;
    }

	public byte getSubVersion() {
		return subVersion;
	}

	public void setSubVersion(byte subVersion) {
		this.subVersion = subVersion;
	}

	public short getProtocolVersion() {
		return protocolVersion;
	}
}
