/*
 * Writes ints as their lowest bytesUsed bytes, least significant first, through
 * FilterOutputStream.write(int), which keeps only the low 8 bits of each shifted value. Any
 * bytesUsed other than 1, 2 or 3 writes all four bytes.
 */
package com.dalvelia.utils.stream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Wandelt Integer Daten in Byte Daten um. StreamTyp: Little Endian
 */
public class ByteShuffleOutputStreamLE extends FilterOutputStream implements
    IIntegerOutputStream {
  public ByteShuffleOutputStreamLE(OutputStream out) {
    super(out);
  }

  @Override
  public void write(int b, int bytesUsed) throws IOException {
    if (bytesUsed == 1) {
      write(b);
    } else if (bytesUsed == 2) {
      write(b);
      write(b >> 8);
    } else if (bytesUsed == 3) {
      // For b = 0x00ABCDEF and bytesUsed 3, this writes 0xEF, 0xCD, 0xAB.
      write(b);
      write(b >> 8);
      write(b >> 16);
    } else {
      write(b);
      write(b >> 8);
      write(b >> 16);
      write(b >> 24);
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
        write(b[off + i]);
        write(b[off + i] >> 8);
      }
    } else if (bytesUsed == 3) {
      for (int i = 0; i < len; i++) {
        write(b[off + i]);
        write(b[off + i] >> 8);
        write(b[off + i] >> 16);
      }
    } else {
      for (int i = 0; i < len; i++) {
        write(b[off + i]);
        write(b[off + i] >> 8);
        write(b[off + i] >> 16);
        write(b[off + i] >> 24);
      }
    }
  }
}
