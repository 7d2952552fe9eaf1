/*
 * Reads the byte arrays an iterator yields as one continuous stream, keeping the current array and
 * the position in it between calls.
 */
package com.dalvelia.utils.stream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Liest aus Liste von Buffern die gleichbedeutend mit einem Stream sind.
 */
public class IteratorStream extends InputStream {

  protected Iterator<byte[]> itr;
  protected byte[] buff = new byte[0];
  protected int buffPos;

  public IteratorStream(Iterator<byte[]> itr) {
    this.itr = itr;
  }

  @Override
  public int read() throws IOException {
    // Empty arrays are skipped by the loop; -1 comes only once the iterator has nothing left.
    while (buffPos >= buff.length) {
      if (!itr.hasNext())
        return -1;
      buff = itr.next();
      buffPos = 0;
    }
    buffPos++;
    return buff[buffPos - 1] & 0xFF;
  }

  @Override
  public int read(byte b[], int off, int len) throws IOException {
    while (buffPos >= buff.length) {
      if (!itr.hasNext())
        return -1;
      buff = itr.next();
      buffPos = 0;
    }
    // A call returns at most the rest of the current array, so it can return fewer than len bytes
    // while later arrays still hold data.
    int toCopy = Math.min(len, buff.length - buffPos);
    System.arraycopy(buff, buffPos, b, off, toCopy);
    buffPos += toCopy;
    return toCopy;
  }

}
