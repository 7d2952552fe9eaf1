package com.dalvelia.utils.stream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Ein ByteArrayInputStream um auf eine FlexByteArrayOutputStream wie auf ein Byte-Array zuzugreifen. <br/>
 * Die einzelnen Buffer müssen nicht hintereinander gespeichert werden um einen zusammenhängenden Speicherbereich zu
 * benötigen.
 * <p/>
 * Die Klasse kann für Byte-Buffer mit mehr als 2^31 Elementen genutzt werden.
 */
public class FlexByteArrayInputStream extends InputStream {

  protected List<byte[]> buffs;
  /**
   * Starts at -1 so the first moveOn advances to buffer 0.
   */
  protected int currBuffIdx = -1;
  protected int currBuffOff = 0;
  protected byte[] currBuff = null;
  protected long maxSize;
  protected long currGlobPos = 0;
  protected int markBuffIdx = 0;
  protected int markBuffOff = 0;
  protected long markGlobPos = 0;

  /**
   * Berechnet die maximale Größe der Buffer. 
   * Achtung: Diese Factorymethode kann nur genutzt werden 
   * wenn keine parallelen Zugriffe
   * auf die Listen mit den Buffern erfolgen.
   * @param buffs Liste mit ByteBuffern
   * @return Anzahl Bytes in allen ByteBuffern.
   */
  protected static long count(List<byte[]> buffs) {
    // Summed as a long so totals beyond the int range are counted.
    long sum = 0;
    for (int i = 0; i < buffs.size(); i++) {
    	sum += buffs.get(i).length;
    }
    return sum;
  }
	
  /**
   * Ein ByteArrayInputStream um auf eine FlexByteArrayOutputStream wie auf ein
   * Byte-Array zuzugreifen. Die Größe des Inputstreams kann hier festgelegt
   * werden.
   * <br/>
   * Achtung: Die komplette Verarbeitungskette darf diese Liste nicht mehr
   * modifizieren.
   * 
   * @param buffs
   *          Liste mit den Buffern
   * @param size
   *          Die maximale Größe des ByteArray-Inputstream. Die komplette Länge
   *          der Buffers wird nicht ausgelesen.
   */
	public FlexByteArrayInputStream(List<byte[]> buffs, long size) {
		this.buffs = buffs;
		// size may be less than the total of the buffers; reading stops at size.
		this.maxSize = size;
	}

	/**
	 * Ein ByteArrayInputStream um auf eine FlexByteArrayOutputStream wie auf ein
	 * Byte-Array zuzugreifen. <br/>
	 * Achtung: Die komplette Verarbeitungskette darf diese Liste nicht mehr
	 * modifizieren.
	 * 
	 * @param buffs
	 *          Liste mit den Buffern.
	 */
	public FlexByteArrayInputStream(List<byte[]> buffs) {
		this(buffs, count(buffs));
	}

	protected void moveOn() {
		// Advances past exhausted and empty buffers.
		while (currBuffIdx <= buffs.size() && (currBuff == null || currBuffOff >= currBuff.length)) {
			currBuffOff = 0;
			currBuffIdx++;
			// Past the last buffer, get is only skipped once maxSize has been reached, so size
			// must not exceed the buffers' total.
			currBuff = (currGlobPos >= maxSize && currBuffIdx >= buffs.size()) ? null : buffs.get(currBuffIdx);
		}
		// Once maxSize is reached, parks in the end state so every later read returns -1.
		if (currGlobPos >= maxSize) {
			currBuffOff = 0;
			currBuffIdx = buffs.size();
			currBuff = null;
		}
	}

	public int read() throws IOException {
		moveOn();
		if (currBuff == null)
			return -1;
		currGlobPos++;
		return currBuff[currBuffOff++] & 255;
	}

	/**
   * @return Anzahl gelesener Bytes, -1 am Ende des Streams.
   */
	public int read(byte b[], int off, int len) throws IOException {
		if (b == null) {
			throw new NullPointerException();
		} else if (off < 0 || len < 0 || len > b.length - off) {
			throw new IndexOutOfBoundsException();
		} else if (len == 0) {
			return 0;
		}

		int copied = 0;
		while (len > 0) {
			moveOn();
			if (currBuff == null) {
				// Returns -1 only when nothing was copied in this call.
				return (copied > 0 ? copied : (currBuffIdx >= buffs.size()) ? -1 : copied);
			}
			int toCopy = Math.min(currBuff.length - currBuffOff, len);
			// Also caps at the bytes left before maxSize; sub keeps this within int.
			toCopy = Math.min(toCopy, sub(maxSize, currGlobPos));

			System.arraycopy(currBuff, currBuffOff, b, off, toCopy);

			currBuffOff += toCopy;
			currGlobPos += toCopy;
			copied += toCopy;

			len -= toCopy;
			off += toCopy;
		}
		return copied;
	}

	/**
	 * Subtrahiert zwei longs und gibt nur die Differenz als int zurück falls diese im int-Bereich ist.
	 * Liegt die Differenz nicht im int-Bereich wird der größte Integer zurückgegeben.
	 * @param a 
	 * @param b 
	 * @return Der int-Wert da mögich, Integer.MAX_VALUE, wenn <code>a-b>Integer.MAX_VALUE</code>.
	 */
	private int sub(long a, long b) {
		long d = a - b;
		// e.g. a = 5,000,000,000 and b = 0 gives Integer.MAX_VALUE.
		if (d > Integer.MAX_VALUE) return Integer.MAX_VALUE;
		return (int) d;
	}

	/**
	 * readlimit is ignored; the whole list stays readable.
	 */
	public synchronized void mark(int readlimit) {
		markBuffIdx = currBuffIdx;
		markBuffOff = currBuffOff;
		markGlobPos = currGlobPos;
	}

	public synchronized void reset() throws IOException {
		currBuffIdx = markBuffIdx;
		currBuffOff = markBuffOff;
		currGlobPos = markGlobPos;
		// currBuff is reloaded from the list for the restored index; outside the list it is null,
		// which moveOn handles.
		currBuff = (currBuffIdx < 0 || currBuffIdx >= buffs.size()) ? null : buffs.get(currBuffIdx);
	}

	@Override
	public long skip(long n) throws IOException {
		long total = 0;
		while (n > 0) {
			moveOn();
			if (currBuff == null) {
				return total;
			}
			long skip = Math.min(n, currBuff.length - currBuffOff);
			skip = Math.min(skip, sub(maxSize, currGlobPos));
			currBuffOff += skip;
			currGlobPos += skip;
			n -= skip;
			total += skip;
		}
		return total;
	}

}
