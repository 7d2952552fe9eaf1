package com.dalvelia.utils.stream;

import com.dalvelia.utils.dbg.ByteArrayDump;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Ein InputStream der mark/reset unterstützt, auch wenn der darunterliegende
 * Stream das nicht kann. <br/>
 * <br/>
 * Die Klasse hat einen variablen Buffer, so dass bereits gelesene Daten nach
 * einem reset erneut gelesen werden können.
 */
public class ResetableInputStream extends FilterInputStream {

	private byte[] buff;
	private int bufPos = 0;// Aktuelle Position im Buffer
	private int bufAvail = 0; // Anzahl gelesener Zeichen
	private int bufMax = 0; // Gesamtgröße des Buffers

	private int dynamic = 0;

	public ResetableInputStream(InputStream in) {
		this(in, 0);
	}

	public ResetableInputStream(InputStream in, int dynamicIncs) {
		super(in);
		dynamic = dynamicIncs;
	}

	public int read() throws IOException {
		// Before the first mark, reads pass straight through without buffering.
		if (buff == null)
			return in.read();

		if (bufPos < bufAvail) {
			bufPos++;
			return buff[bufPos - 1] & 0xFF;
		}
		int r = in.read();
		if (r < 0)
			return r;
		buff[bufAvail++] = (byte) r;
		bufPos++;
		// When full, the buffer grows while increments remain. Otherwise buff becomes null,
		// buffering stops, and a later reset throws.
		if (bufAvail >= bufMax)
			buff = increaseBuffer();
		return r;
	}

	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (buff == null)
			return in.read(b, off, len);
		int l = 0;
		for (; l < len && bufPos < bufAvail; l++) {
			b[off + l] = buff[bufPos++];
		}

		int r = 0;
		// Reads single bytes from in so each one can be recorded in the buffer.
		while (l < len && (r = in.read()) >= 0) {
			b[off + l++] = (byte) r;

			// Capacity is checked before storing, because increaseBuffer may return null.
			if (bufAvail >= bufMax)
				buff = increaseBuffer();
			if (buff != null) {
				buff[bufAvail++] = (byte) r;
				bufPos++;
			}
		}
		// -1 only when nothing was returned in this call.
		if (l == 0 && r < 0)
			return r;
		return l;
	}

	public synchronized void mark(int readlimit) {
		if (buff == null)
			buff = new byte[readlimit];
		// bufferVerkleinern:
		if (bufPos != 0) {
			// Drops the bytes before bufPos and moves unread buffered bytes to the front, e.g.
			// bufPos 3 and bufAvail 5 leave 2 bytes and bufAvail 2.
			int pos = 0;
			for (int i = bufPos; i < bufAvail; i++) {
				buff[pos] = buff[i];
				pos++;
			}
		}
		bufAvail -= bufPos;
		bufPos = 0;
		if (buff.length < readlimit) {
			byte[] tmp = new byte[readlimit];
			System.arraycopy(buff, 0, tmp, 0, bufAvail);
			buff = tmp;
		}
		// bufMax never falls below the current array length.
		bufMax = Math.max(readlimit, buff.length);
	}

	public synchronized void reset() throws IOException {
		if (buff == null) {
			throw new IOException("Mark position invalid");
		}
		// Returns to the last mark, which is always buffer position 0.
		bufPos = 0;
	}

	public boolean markSupported() {
		return true;
	}

	/**
	 * Verdoppelt den Buffer, solange noch dynamische Vergrößerungen erlaubt sind.
	 * @return Der vergrößerte Buffer oder null, wenn keine Vergrößerung mehr erlaubt ist.
	 */
	protected byte[] increaseBuffer() {
		if (dynamic == 0)
			return null;
		dynamic--;
		// Doubles the capacity, e.g. a bufMax of 16 becomes 32.
		byte[] tmp = new byte[bufMax * 2];
		System.arraycopy(buff, 0, tmp, 0, bufAvail);
		bufMax = tmp.length;
		return tmp;
	}

	public void endDynamic() {
		dynamic = 0;
	}

	public String getDebugInfo() {
		try {
			StringBuilder buf = new StringBuilder();

			buf.append("buff.size=").append(buff.length).append(", ");
			buf.append("bufMax=").append(bufMax).append(", ");
			buf.append("bufAvail=").append(bufAvail).append(", ");
			buf.append("bufPos=").append(bufPos).append("\n");

			// Shows at most 208 bytes, which is 13 lines of 16.
			final int maxDisplay = Math.min(bufAvail, 208);
			int pos = 0;

			while (pos < maxDisplay) {
				buf.append(ByteArrayDump.dump(buff, pos, 16, 16));
				pos += 16;
			}
			return buf.toString();
		} catch (Throwable th) {
			return "Exception logging " + ResetableInputStream.class.getSimpleName();
		}
	}

}
