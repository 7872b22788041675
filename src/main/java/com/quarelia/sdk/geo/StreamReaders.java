package com.quarelia.sdk.geo;

import okio.BufferedSource;

import java.io.IOException;

/** Binary stream reader helpers. */
public final class StreamReaders {

	/**
	 * Reads a single byte as an unsigned value.
	 *
	 * @param reader the open {@link BufferedSource} to pull from
	 * @return the unsigned byte value in range [0, 255]
	 * @throws IOException if reading fails
	 */
	public static int readUnsignedByte(BufferedSource reader) throws IOException {
		// & 0xFF keeps the low 8 bits, so a sign-extended -1 becomes 255.
		return reader.readByte() & 0xFF;
	}

	/**
	 * Reads a 16-bit short as an unsigned value.
	 *
	 * @param reader the open {@link BufferedSource} to pull from
	 * @return the unsigned short value in range [0, 65535]
	 * @throws IOException if reading fails
	 */
	public static int readUnsignedShort(BufferedSource reader) throws IOException {
		// & 0xFFFF keeps the low 16 bits; e.g. -2 becomes 65534.
		return reader.readShort() & 0xFFFF;
	}

	/**
	 * Reads a 32-bit float from the stream.
	 *
	 * <p>Reads a 32-bit int and interprets the bits as a float using {@link
	 * Float#intBitsToFloat(int)}.
	 *
	 * @param reader the open {@link BufferedSource} to pull from
	 * @return the float value (IEEE 754 single-precision)
	 * @throws IOException if reading fails
	 */
	public static float readFloat(BufferedSource reader) throws IOException {
		// Reinterprets the raw bits without numeric conversion. Byte order is whatever readInt
		// uses.
		return Float.intBitsToFloat(reader.readInt());
	}

	/**
	 * Reads an unsigned LEB128 varint: seven bits a byte, lowest group first, the high bit set on
	 * every byte but the last; the bits are the int's two's complement, so -1 is ff ff ff ff 0f.
	 */
	public static int readVarInt(BufferedSource reader) throws IOException {
		int value = 0;
		for (int shift = 0; ; shift += 7) {
			byte b = reader.readByte();
			value |= (b & 0x7F) << shift;
			if (b >= 0) {
				return value;
			}
		}
	}

}
