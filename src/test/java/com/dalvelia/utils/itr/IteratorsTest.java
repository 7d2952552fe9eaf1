/*
 * Checks three iterators. IteratorIterator chains several iterators and passes over empty ones.
 * SingleItemIterator yields its value once, or nothing for null. StreamIterator splits a byte
 * stream at a delimiter into one sub-iterator per token, which IteratorStream turns back into
 * bytes.
 */
package com.dalvelia.utils.itr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import com.dalvelia.utils.file.FileUtils;
import com.dalvelia.utils.stream.IteratorStream;

public class IteratorsTest {

	@Test
	@SuppressWarnings("unchecked")
	public void iteratorIteratorAndSingleItem() {
		Iterator<String> empty = Collections.<String>emptyList().iterator();
		// Empty iterators at the start and in the middle, and a null single item at the end, must
		// all be passed over, leaving a, b, c.
		Iterator<String>[] itrs = new Iterator[] { empty, new SingleItemIterator<String>("a"),
				Collections.<String>emptyList().iterator(), Arrays.asList("b", "c").iterator(),
				new SingleItemIterator<String>(null) };
		List<String> all = new ArrayList<String>();
		for (Iterator<String> itr = new IteratorIterator<String>(itrs); itr.hasNext();) all.add(itr.next());
		assertEquals(Arrays.asList("a", "b", "c"), all);
		assertFalse(new SingleItemIterator<Object>(null).hasNext());
	}

	private static List<String> tokens(String input, String pattern, int buffer) throws IOException {
		List<String> tokens = new ArrayList<String>();
		// Each token's iterator is read to its end through IteratorStream before the next token is
		// requested.
		StreamIterator itr = new StreamIterator(new ByteArrayInputStream(input.getBytes()), pattern, buffer);
		while (itr.hasNext()) tokens.add(new String(FileUtils.readFile(new IteratorStream(itr.next()))));
		return tokens;
	}

	@Test
	public void streamIteratorMatchesSplit() throws IOException {
		// Builds 150 lines joined by CRLF; split with limit -1 serves as the reference because it
		// keeps empty tokens, such as the one after the trailing comma.
		StringBuilder lines = new StringBuilder("line0");
		for (int i = 1; i < 150; i++) lines.append("\r\n").append("line").append(i);
		String input = lines.toString();
		assertEquals(Arrays.asList(input.split("\r\n", -1)), tokens(input, "\r\n", 1024));
		String longToken = "a,bb,,ccccccccccccccccccccccccccccccccc,d,";
		// Buffers of 4 to 16 bytes are shorter than the long run of c and cut the two-byte CRLF at
		// shifting positions, so tokens and delimiters span buffer refills.
		for (int buffer = 4; buffer <= 16; buffer++) {
			assertEquals("buffer " + buffer, Arrays.asList(longToken.split(",", -1)), tokens(longToken, ",", buffer));
			assertEquals("buffer " + buffer, Arrays.asList(input.split("\r\n", -1)), tokens(input, "\r\n", buffer));
		}
	}
}
