/*
 * Round-trip tests of the typed output and input streams in both byte orders, then exact byte
 * checks for the integer byte-shuffle streams and the bit-shuffle stream. The hex helper at the
 * end turns space-separated hex into the expected byte arrays.
 */
package com.dalvelia.utils.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class TypeStreamsTest {

	@Test
	public void typedStreamsBothByteOrders() throws Exception {
		// Each pass writes and reads the same data, first little-endian and then big-endian.
		for (boolean le : new boolean[] { true, false }) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			TypeOutputStream out = new TypeOutputStream(bytes, le);
			out.writeShort((short) 0x1234);
			out.writeShort((short) -2);
			out.writeInt(0x89ABCDEF);
			// Only the low 32 bits of the long argument are written, so the value reads back as 7.
			out.writeInt(0x100000007L);
			out.writeLong(0x0102030405060708L);
			out.write(new byte[] { (byte) 0xB5, (byte) 0x3C });
			out.writeStr("A");
			byte[] raw = bytes.toByteArray();
			// The first byte of 0x1234 shows the order: 0x34 little-endian, 0x12 big-endian.
			assertEquals(le ? 0x34 : 0x12, raw[0]);

			TypeInputStream in = new TypeInputStream(new ByteArrayInputStream(raw), le);
			assertEquals(0x1234, in.readShort());
			short[] s = new short[1];
			in.readShorts(s);
			assertEquals(-2, s[0]);
			assertEquals(0x89ABCDEF, in.readInt());
			assertEquals(7, in.readInt());
			long lo = in.readInt() & 0xFFFFFFFFL, hi = in.readInt() & 0xFFFFFFFFL;
			// The long comes back as two ints; little-endian puts the low half first, big-endian
			// the high half.
			assertEquals(0x0102030405060708L, le ? hi << 32 | lo : lo << 32 | hi);
			// 1011 0101 0011 1100: 3 bits, 6 bits across the byte border, then the rest dropped
			assertEquals(5, in.readBits(3));
			assertEquals(0x2A, in.readBits(6));
			// A whole-int read while partway into a byte must throw.
			try {
				in.readInt();
				fail();
			} catch (RuntimeException expected) {
			}
			in.skipUnalignedBits();
			int[] b = new int[2];
			in.readBytes(b);
			// The string "A" wrote one byte with no length or terminator, so the second slot gets
			// -1 at end of stream.
			assertArrayEquals(new int[] { 'A', -1 }, b);
		}
	}

	@Test
	public void byteShuffleStreams() throws Exception {
		ByteArrayOutputStream be = new ByteArrayOutputStream(), le = new ByteArrayOutputStream();
		IIntegerOutputStream[] outs = { new ByteShuffleOutputStreamBE(be), new ByteShuffleOutputStreamLE(le) };
		for (IIntegerOutputStream out : outs) {
			// The second argument picks how many low bytes of 0x12345678 are written, from 1 to 4.
			for (int used = 1; used <= 4; used++) out.write(0x12345678, used);
			// Offset 1 and count 2 take 0x0102 and 0x0304 from the array, each written as 2 bytes.
			out.write(new int[] { 0, 0x0102, 0x0304, 0 }, 1, 2, 2);
			out.write(new int[] { 0xAABBCC }, 3);
		}
		assertArrayEquals(bytes("78 5678 345678 12345678 0102 0304 AABBCC"), be.toByteArray());
		assertArrayEquals(bytes("78 7856 785634 78563412 0201 0403 CCBBAA"), le.toByteArray());
	}

	@Test
	public void bitShuffle() throws Exception {
		short[] vals = { (short) 0x8001, (short) 0x7FFF, (short) 0x8100 };
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new BitShuffleOutputStream(bytes, 2, 0x8000, false).write(vals);
		// The expected bytes equal each value shifted left one bit within 16 bits, written high
		// byte first.
		assertArrayEquals(bytes("0002 FFFE 0200"), bytes.toByteArray());
		bytes.reset();
		new BitShuffleOutputStream(bytes, 2, 0x8000, true).writeChecked(vals);
		assertArrayEquals(bytes("0200 0000 0002"), bytes.toByteArray());
		bytes.reset();
		// With these arguments a value comes out unchanged, high byte first.
		new BitShuffleOutputStream(bytes, 1, 0, false).writeChecked(new short[] { 0x1234 });
		assertArrayEquals(bytes("1234"), bytes.toByteArray());
	}

	/**
	 * Parses pairs of hex digits after dropping spaces, which only group the digits for the
	 * reader.
	 */
	static byte[] bytes(String hex) {
		hex = hex.replace(" ", "");
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return b;
	}
}
