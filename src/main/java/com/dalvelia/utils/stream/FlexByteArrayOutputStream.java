package com.dalvelia.utils.stream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Ein ByteArrayOutputStream welcher nicht zusammenhängende Speicherbereiche
 * benötigt. Jeder Schreibaufruf legt einen eigenen Buffer an.
 * 
 * @see java.io.ByteArrayOutputStream
 */
public class FlexByteArrayOutputStream extends OutputStream {

	/**
	 * One array per write call; arrays are never merged.
	 */
	List<byte[]> buffs = new LinkedList<byte[]>();

	public void write(int b) throws IOException {
		buffs.add(new byte[] { (byte) b });
	}

	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		// Copies, so later changes to the caller's array do not alter stored data.
		byte[] buff = new byte[len];
		System.arraycopy(b, off, buff, 0, len);
		buffs.add(buff);
	}

	/**
	 * Gibt alle Daten als Byte-Array zurück.
	 * 
	 * @return Ein ByteArray mit dem gesamten Inhalt aller geschriebenen
	 *         Speicherbereiche.
	 * @throws RuntimeException
	 *           Wenn die Länge größer als Integer.MAX_VALUE ist.
	 */
	public byte[] getBytes() {
		long sum = 0;
		Iterator<byte[]> itr = buffs.iterator();
		while (itr.hasNext())
			sum += itr.next().length;
		// The total is summed as a long and checked before allocating, since one array holds at
		// most Integer.MAX_VALUE bytes.
		if (sum > Integer.MAX_VALUE) {
			throw new RuntimeException("Overflow");
		}
		byte[] buff = new byte[(int) sum];
		int off = 0;
		itr = buffs.iterator();
		while (itr.hasNext()) {
			byte[] b = itr.next();
			System.arraycopy(b, 0, buff, off, b.length);
			off += b.length;
		}
		return buff;
	}
}
