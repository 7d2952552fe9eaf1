/*
 * Gives direct access to the inherited buffer and byte count; only the first length() bytes of
 * getBuffer() hold written data.
 */
package com.dalvelia.utils.stream;

import java.io.ByteArrayOutputStream;

public class AccessibleByteArrayOutputStream extends ByteArrayOutputStream {
	public AccessibleByteArrayOutputStream(int length) {
		super(length);
	}

	public int length() {
		return count;
	}

	public byte[] getBuffer() {
		return buf;
	}
}
