/*
 * JUnit tests for the package's byte-stream wrappers: output copied to a file, chunked byte
 * buffers, input fed from an iterator, access counting, mark/reset buffering, reusable deflation,
 * seekable output and an exposed byte array. Each test builds its stream over in-memory data,
 * drives it through writes, reads, skips, marks or seeks, and checks the exact bytes and return
 * values.
 */
package com.dalvelia.utils.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.Inflater;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BufferStreamsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String readAll(InputStream in, int n) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) sb.append((char) in.read());
		return sb.toString();
	}

	@Test
	public void dumpCopiesToFile() throws Exception {
		File dump = new File(tmp.getRoot(), "dump");
		ByteArrayOutputStream main = new ByteArrayOutputStream();
		DumpOutputStream out = new DumpOutputStream(main, dump);
		out.write('a');
		out.write("bcd".getBytes());
		// Offset 1 and length 2 of "xefx" write only "ef", so the total becomes "abcdef".
		out.write("xefx".getBytes(), 1, 2);
		out.flush();
		out.close();
		assertEquals("abcdef", main.toString());
		// The dump file must hold exactly the bytes that reached the main stream.
		assertArrayEquals(main.toByteArray(), Files.readAllBytes(dump.toPath()));
	}

	@Test
	public void flexBuffers() throws Exception {
		FlexByteArrayOutputStream out = new FlexByteArrayOutputStream();
		out.write("abc".getBytes());
		out.write(new byte[0]);
		out.write('d');
		out.write("xefghijklmx".getBytes(), 1, 9);
		assertEquals("abcdefghijklm", new String(out.getBytes()));

		// The input is built from the writer's own chunk list, so it reads the same 13 bytes
		// without a copy through getBytes.
		FlexByteArrayInputStream in = new FlexByteArrayInputStream(out.buffs);
		in.mark(0);
		assertEquals("ab", readAll(in, 2));
		byte[] b = new byte[6];
		// Bytes go into b[1..5]; a count of 5 shows the read continues across chunk borders.
		assertEquals(5, in.read(b, 1, 5));
		assertEquals("cdefg", new String(b, 1, 5));
		in.reset();
		assertEquals('a', in.read());
		// After reset and one read, skipping 3 passes "bcd" and leaves the stream on 'e'.
		assertEquals(3, in.skip(3));
		in.mark(0);
		assertEquals('e', in.read());
		in.reset();
		// From 'e' at index 4 only 13 - 4 = 9 bytes remain, so a skip of 20 reports 9.
		assertEquals(9, in.skip(20));
		assertEquals(-1, in.read());
		in.mark(0);
		in.reset();
		assertEquals(-1, in.read(b, 0, 1));

		// With 6 as the second argument the stream yields 6 bytes in total: 4 are skipped, then
		// only 2 more, then -1.
		FlexByteArrayInputStream part = new FlexByteArrayInputStream(out.buffs, 6);
		assertEquals(4, part.skip(4));
		assertEquals(2, part.skip(20));
		assertEquals(-1, part.read());
		part = new FlexByteArrayInputStream(out.buffs, 6);
		assertEquals(6, part.read(new byte[10], 0, 10));
		assertEquals(-1, part.read(new byte[10], 0, 10));
	}

	@Test
	public void iteratorStream() throws Exception {
		IteratorStream in = new IteratorStream(Arrays.asList("ab".getBytes(), new byte[0], "cde".getBytes()).iterator());
		assertEquals('a', in.read());
		byte[] b = new byte[5];
		// Only the single byte left in the current chunk is returned, although 5 were asked for.
		assertEquals(1, in.read(b, 0, 5));
		// The empty array adds no bytes and does not end the stream; the next read returns all of
		// "cde".
		assertEquals(3, in.read(b, 1, 4));
		assertEquals("bcde", new String(b, 0, 4));
		assertEquals(-1, in.read());
		assertEquals(-1, in.read(b, 0, 5));
	}

	@Test
	public void performanceTrace() throws Exception {
		PerformanceTraceInputStream in = new PerformanceTraceInputStream(new ByteArrayInputStream("hello".getBytes()));
		assertEquals('h', in.read());
		byte[] b = new byte[4];
		assertEquals(4, in.read(b));
		assertEquals(-1, in.read(b, 0, 4));
		assertEquals("ello", new String(b));
		// The single-byte read counts once; both array reads count as buffer accesses, including
		// the one that hit end of stream.
		assertEquals(1, in.getSingleAccesses());
		assertEquals(2, in.getBufferAccesses());
	}

	@Test
	public void resetable() throws Exception {
		ResetableInputStream in = new ResetableInputStream(new ByteArrayInputStream("ABCDEFGH".getBytes()));
		in.mark(100);
		assertEquals("ABCD", readAll(in, 4));
		in.reset();
		assertEquals("ABCDEF", readAll(in, 6));
		in.reset();
		byte[] b = new byte[5];
		assertEquals(5, in.read(b, 0, 5));
		assertEquals("ABCDE", new String(b));
		// The debug text lists in hex the six bytes buffered since the mark, 'A' to 'F'.
		assertTrue(in.getDebugInfo(), in.getDebugInfo().contains("41 42 43 44 45 46 "));
		in.reset();
		// After reset all 8 bytes come back, replayed from the buffer and then read from the
		// source.
		assertEquals(8, in.read(new byte[10], 0, 10));
		assertEquals(-1, in.read());

		// With 2 as the second argument, reset still works after 6 bytes although mark was given a
		// limit of 2.
		ResetableInputStream grow = new ResetableInputStream(new ByteArrayInputStream("0123456789".getBytes()), 2);
		grow.mark(2);
		assertEquals("012345", readAll(grow, 6));
		grow.reset();
		assertEquals("0123456789", readAll(grow, 10));

		// Without that argument, reading 4 bytes past a mark limit of 2 makes reset throw
		// IOException.
		ResetableInputStream fixed = new ResetableInputStream(new ByteArrayInputStream("0123456789".getBytes()));
		fixed.mark(2);
		assertEquals("0123", readAll(fixed, 4));
		try {
			fixed.reset();
			fail();
		} catch (IOException expected) {
		}
	}

	/**
	 * Inflates one segment and asserts it was a complete deflate stream; 100 bytes of output is
	 * enough for the short strings used.
	 */
	private static String inflate(byte[] b, int off, int len) throws Exception {
		Inflater inf = new Inflater();
		inf.setInput(b, off, len);
		byte[] out = new byte[100];
		int n = inf.inflate(out);
		assertTrue(inf.finished());
		return new String(out, 0, n);
	}

	@Test
	public void reusableDeflater() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ReusableDeflaterOutputStream out = new ReusableDeflaterOutputStream(bytes, 16);
		out.write("first part".getBytes());
		out.finish();
		// The size after finish marks where the first compressed stream ends.
		int first = bytes.size();
		// Reset lets the same stream start a second, independent deflate stream, so each segment
		// inflates on its own.
		out.reset();
		out.write("second".getBytes());
		out.finish();
		byte[] all = bytes.toByteArray();
		assertEquals("first part", inflate(all, 0, first));
		assertEquals("second", inflate(all, first, all.length - first));
	}

	@Test
	public void seekable() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		SeekableOutputStream out = new SeekableOutputStream(bytes);
		out.write("hello world".getBytes());
		out.seek(0);
		out.write('J');
		// Seeking to 8190, past the 11 bytes written, leaves a zero-filled gap, which all[11]
		// checks.
		out.seek(8190);
		out.write("abcd".getBytes());
		// Position is 8190 + 4 = 8194 after the write.
		assertEquals(8194, out.getPos());
		// Writing "LO" at 3 overwrites "lo", giving "JelLO world" together with the 'J' at 0.
		out.seek(3);
		out.write("LO".getBytes());
		// A seek 6 bytes past the current end at 8194 leaves zeros at 8194..8199 and gives a final
		// length of 8201.
		out.seek(8200);
		out.write('z');
		out.flush();
		byte[] all = bytes.toByteArray();
		assertEquals(8201, all.length);
		assertEquals("JelLO world", new String(all, 0, 11));
		assertEquals(0, all[11]);
		assertEquals("abcd", new String(all, 8190, 4));
		assertArrayEquals(new byte[6], Arrays.copyOfRange(all, 8194, 8200));
		assertEquals('z', all[8200]);
		// After flush the position reads 0 again.
		assertEquals(0, out.getPos());

		// Clearing the sink shows that close alone pushes out the bytes written after the last
		// flush.
		bytes.reset();
		out.write("unflushed".getBytes());
		out.close();
		assertEquals("unflushed", bytes.toString());
	}

	@Test
	public void accessibleByteArray() throws Exception {
		// Writing 3 bytes into an initial size of 2 makes the buffer grow; the buffer may be
		// longer than the data, so length() bounds the valid part.
		AccessibleByteArrayOutputStream out = new AccessibleByteArrayOutputStream(2);
		out.write("abc".getBytes());
		assertEquals(3, out.length());
		assertEquals("abc", new String(out.getBuffer(), 0, out.length()));
	}
}
