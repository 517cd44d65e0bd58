/*
 * Base for packets read from the server, fixing the frame layout as a 16-byte header, the body and
 * one 0x03 trailer byte. readHeader stores type, command, sub-version and protocol version so that
 * parseBody can branch on them. decompress is the gzip helper that most reply bodies use.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.GZIPInputStream;

public abstract class IncomingPacket extends ReceivedPacket {

	public IncomingPacket(ByteBuffer buffer, int length)
			throws PacketException {
		super(buffer, length);
	}

	protected void readHeader(ByteBuffer buffer) throws PacketException {
		// Skips the 2-byte length that PacketParser has already checked; the final getLong skips
		// the 8-byte timestamp.
		buffer.getChar();
		type = buffer.get();
		command = buffer.getShort();
		setSubVersion(buffer.get());
		protocolVersion = buffer.getShort();
		buffer.getLong();
	}

	protected void readTrailer(ByteBuffer buffer) {
		// read the etx char
		buffer.get();
	}

	protected void writeHeader(ByteBuffer buffer) {
		// '0' only fills the 2-byte length slot.
		buffer.putChar('0');
		buffer.put(getHeaderType());
		buffer.putShort(command);
		buffer.put((byte) 0);
		buffer.putShort(protocolVersion);
		buffer.putLong(System.currentTimeMillis());
	}

	protected void writeBody(ByteBuffer buffer) {
	}

	protected void writeTrailer(ByteBuffer buffer) {
		buffer.put((byte) 0x03);
	}

	public String getName() {
		// E.g. command 204 gives "0xCC".
		return "Unknown Incoming Packet - 0x"
				+ Integer.toHexString(command).toUpperCase();
	}

	protected byte[] readPayload(ByteBuffer buffer, int length) {
		byte[] p = new byte[getPayloadLength(length)];
		buffer.get(p);
		return p;
	}

	protected int getPayloadLength(int length) {
		// E.g. a 40-byte frame gives 40 − 16 − 1 = 23 payload bytes.
		return length - 16 - 1;
	}

	protected int getHeaderSize() {
		return 16;
	}

	protected int getTrailerSize() {
		return 1;
	}

	public int getPacketSize(int payloadSize) {
		return payloadSize + 17;
	}

	protected byte[] decompress(byte[] data) {
		byte[] output = null;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				data);

		try {
			GZIPInputStream gzipIn = new GZIPInputStream(byteArrayInputStream);

			byte[] buffer = new byte[128 - 3];

			int readLength = -1;

			while ((readLength = gzipIn.read(buffer)) >= 0) {
				byteArrayOutputStream.write(buffer, 0, readLength);
			}

			gzipIn.close();
			
			byteArrayOutputStream.close();

			output = byteArrayOutputStream.toByteArray();

		} catch (IOException e) {
			// Unchecked, so PacketParser's PacketException handler does not catch it;
			// PacketDecoder logs it and emits nothing.
			throw new IllegalArgumentException("Invalid compressed payload", e);
		}

		return output;
	}

}
