/*
 * Checks Exp-Golomb decoding of the values 0 to 9, both from single 32-bit words and from a packed
 * bit stream read alternately through TypeInputStream.readGolomb and GolombUtils.decode.
 */
package com.dalvelia.utils.golomb;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

import com.dalvelia.utils.stream.TypeInputStream;

public class GolombUtilsTest {

	/** Exp-Golomb code of n: n+1 in binary, after as many zeros as it has bits less one. */
	private static String code(int n) {
		// For n = 4, n+1 is 101 in binary, three bits, so two zeros go in front, giving 00101.
		String bin = Integer.toBinaryString(n + 1);
		return bin.replaceAll(".", "0").substring(1) + bin;
	}

	@Test
	public void decodeCodes0To9() throws Exception {
		StringBuilder bits = new StringBuilder();
		for (int n = 0; n < 10; n++) {
			String c = code(n);
			// Each code is padded with zeros on the right to 32 bits, so its first bit is the top
			// bit of the int passed to decode.
			assertEquals(n, GolombUtils.decode((int) Long.parseLong(c + "00000000000000000000000000000000".substring(c.length()), 2)));
			bits.append(c);
		}
		while (bits.length() % 8 != 0) bits.append('0');
		byte[] raw = new byte[bits.length() / 8];
		for (int i = 0; i < raw.length; i++) raw[i] = (byte) Integer.parseInt(bits.substring(8 * i, 8 * i + 8), 2);
		TypeInputStream in = new TypeInputStream(new ByteArrayInputStream(raw), false);
		for (int n = 0; n < 5; n++) assertEquals(n, in.readGolomb());
		for (int n = 5; n < 10; n++) assertEquals(n, GolombUtils.decode(in));
		in.skipUnalignedBits();
		assertEquals(-1, in.readGolomb());
	}
}
