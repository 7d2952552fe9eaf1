/*
 * Checks two helpers. HeaderAccessInputStream exposes a stream's first bytes as a header while
 * still returning them on later reads. ServletUtils.parseCommands splits a query string into names
 * and values and URL-decodes both.
 */
package com.dalvelia.utils.servlets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.junit.Test;

import com.dalvelia.utils.file.FileUtils;

public class ServletsTest {

	@Test
	public void headerThenWholeStream() throws Exception {
		byte[] data = "HEADERbody of the stream".getBytes();
		// A stream that returns at most 2 bytes per read.
		InputStream slow = new ByteArrayInputStream(data) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				// Caps each read at two bytes, so getHeader must keep reading until all six header
				// bytes are in.
				return super.read(b, off, Math.min(len, 2));
			}
		};
		HeaderAccessInputStream in = new HeaderAccessInputStream(slow, 6);
		assertArrayEquals("HEADER".getBytes(), in.getHeader());
		// Reading the header consumes nothing: the next read still returns H, and the rest follows
		// in order.
		assertEquals('H', in.read());
		assertArrayEquals("EADERbody of the stream".getBytes(), FileUtils.readFile(in));
	}

	@Test
	public void parseCommands() {
		// Values wrapped in encoded double quotes come back without them, %2B decodes to a plus,
		// and c= gives an empty value.
		Map<String, String> cmds = ServletUtils.parseCommands("a=%22x%20y%22&b=1%2B1&c=");
		assertEquals("x y", cmds.get("a"));
		assertEquals("1+1", cmds.get("b"));
		assertEquals("", cmds.get("c"));
		assertEquals(3, cmds.size());
		// Encoded & and = inside names and values are decoded after splitting, so they do not act
		// as separators.
		cmds = ServletUtils.parseCommands("a=x%26y&b%3D=1%3D2");
		assertEquals("x&y", cmds.get("a"));
		assertEquals("1=2", cmds.get("b="));
		assertTrue(ServletUtils.parseCommands(null).isEmpty());
		// Null input gives an empty map, but a pair without = makes the whole result null.
		assertNull(ServletUtils.parseCommands("a=1&novalue"));
	}
}
