/*
 * Checks ByteArrayDump's lower-case hex output for a whole array and for an offset and length
 * window clipped at the array end, and a row mode that puts the characters after each row's hex.
 */
package com.dalvelia.utils.dbg;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteArrayDumpTest {

	@Test
	public void hexAndLines() {
		byte[] b = { 'A', 'B', 0x0f, (byte) 0xff, 'C' };
		assertEquals("41 42 0f ff 43", ByteArrayDump.dump(b));
		assertEquals("0f ff", ByteArrayDump.dump(b, 2, 2));
		assertEquals("ff 43", ByteArrayDump.dump(b, 3, 9));
		assertEquals("41 42 AB\n43 44 CD\n45 E\n", ByteArrayDump.dump("ABCDE".getBytes(), 0, 5, 2));
	}
}
