/*
 * Writes ints as their lowest bytesUsed bytes, most significant first. It goes through
 * FilterOutputStream.write(int), which keeps only the low 8 bits of each shifted value. Any
 * bytesUsed other than 1, 2 or 3, including 0 or 5, writes all four bytes.
 */
package com.dalvelia.utils.stream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Wandelt Integer Daten in Byte Daten um. StreamTyp: Big Endian
 */
public class ByteShuffleOutputStreamBE extends FilterOutputStream implements
    IIntegerOutputStream {
  public ByteShuffleOutputStreamBE(OutputStream out) {
    super(out);
  }

  @Override
  public void write(int b, int bytesUsed) throws IOException {
    if (bytesUsed == 1) {
      write(b);
    } else if (bytesUsed == 2) {
      // For b = 0x12345678 and bytesUsed 2, this writes 0x56 then 0x78; the upper two bytes are
      // dropped.
      write(b >> 8);
      write(b);
    } else if (bytesUsed == 3) {
      write(b >> 16);
      write(b >> 8);
      write(b);
    } else {
      write(b >> 24);
      write(b >> 16);
      write(b >> 8);
      write(b);
    }
  }

  @Override
  public void write(int b[], int bytesUsed) throws IOException {
    // Covers the whole array with the same per-element rule.
    write(b, 0, b.length, bytesUsed);
  }

  @Override
  public void write(int b[], int off, int len, int bytesUsed) throws IOException {
    // Each element costs bytesUsed single-byte writes on the wrapped stream.
    if (bytesUsed == 1) {
      for (int i = 0; i < len; i++) {
        write(b[off + i]);
      }
    } else if (bytesUsed == 2) {
      for (int i = 0; i < len; i++) {
        int bIdx = off + i;
        write(b[bIdx] >> 8);
        write(b[bIdx]);
      }
    } else if (bytesUsed == 3) {
      for (int i = 0; i < len; i++) {
        int bIdx = off + i;
        write(b[bIdx] >> 16);
        write(b[bIdx] >> 8);
        write(b[bIdx]);
      }
    } else {
      for (int i = 0; i < len; i++) {
        int bIdx = off + i;
        write(b[bIdx] >> 24);
        write(b[bIdx] >> 16);
        write(b[bIdx] >> 8);
        write(b[bIdx]);
      }
    }
  }
}
