/*
 * Converts short arrays to two bytes per value: it subtracts sign from the unsigned value,
 * multiplies by scale and writes big-endian by default or little-endian when swapByteOrder is set.
 * One byte buffer is reused across calls and passed to the wrapped stream in a single block write.
 */
package com.dalvelia.utils.stream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Wandelt Short in ein Byte-Array um.
 */
public class BitShuffleOutputStream extends FilterOutputStream {

	protected int scale;
	protected int sign;
	protected boolean swapByteOrder;
	/**
	 * Grows to twice the largest array written so far and never shrinks; bytes past the current
	 * array's length are left over from earlier calls.
	 */
	protected byte[] buf = new byte[0];

	public BitShuffleOutputStream(OutputStream out, int scale, int sign, boolean swapByteOrder) {
		super(out);
		this.scale = scale;
		this.sign = sign;
		this.swapByteOrder = swapByteOrder;
	}
	
	public void write(short[] content) throws IOException {
		if (buf.length < content.length * 2) {
			buf = new byte[content.length * 2];
		}
		
		if (swapByteOrder) {
			for (int p = 0; p < content.length; p++) {
				// The & 0xFFFF reads the short as unsigned, so with sign 32768 and scale 1 the
				// short -32768 (0x8000) becomes 32768 - 32768 = 0. Only the low 16 bits of val are
				// written, so results outside that range wrap.
				int val = ((content[p]) & 0xFFFF) - sign;
				val *= scale;
				buf[p << 1] = (byte) (val & 0xFF);
				buf[(p << 1) + 1] = (byte) (val >> 8 & 0xFF);
			}
		}else {
			for (int p = 0; p < content.length; p++) {
				int val = ((content[p]) & 0xFFFF) - sign;
				val *= scale;
				buf[p << 1] = (byte) (val >> 8 & 0xFF);
				buf[(p << 1) + 1] = (byte) (val & 0xFF);
			}
		}
		write(buf, 0, content.length * 2);
	}
	
	public void writeChecked(short[] content) throws IOException {
		if (buf.length < content.length * 2) {
			buf = new byte[content.length * 2];
		}
		
		if (swapByteOrder) {
			for (int p = 0; p < content.length; p++) {
				int val = ((content[p]) & 0xFFFF) - sign;
				val *= scale;
				// Negative results are clamped to 0: a value of 100 with sign 200 gives -100,
				// written here as 0x0000, while write would emit 0xFF9C.
				if (val < 0) val = 0;
				buf[p << 1] = (byte) (val & 0xFF);
				buf[(p << 1) + 1] = (byte) (val >> 8 & 0xFF);
			}
		}else {
			for (int p = 0; p < content.length; p++) {
				int val = ((content[p]) & 0xFFFF) - sign;
				val *= scale;
				if (val < 0) val = 0;
				buf[p << 1] = (byte) (val >> 8 & 0xFF);
				buf[(p << 1) + 1] = (byte) (val & 0xFF);
			}
		}
		write(buf, 0, content.length * 2);
	}
	
  /**
   * Sends the whole block to out in one call; FilterOutputStream's default would call write(int)
   * once per byte.
   */
  @Override
  public void write(byte[] b, int off, int len) throws IOException {
  	out.write(b, off, len);
  }

}
