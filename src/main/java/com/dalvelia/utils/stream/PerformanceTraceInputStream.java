/*
 * Counts single-byte and block reads passed to the wrapped stream and sums the wall-clock
 * milliseconds spent in block reads only.
 */
package com.dalvelia.utils.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Ein FilterInputStream der misst wie lange read dauert und wie viele Zugriffe insgesamt
 * in Buffern und Byte-Weise passieren.
 */
public class PerformanceTraceInputStream extends FilterInputStream {

  protected long timeReading=0;
  protected long accessSingle=0;
  protected long accessBuffer=0;
  
  public PerformanceTraceInputStream(InputStream in) {
    super(in);
  }

  public int read() throws IOException {
    accessSingle++;
    return in.read();
  }

  /**
   * FilterInputStream.read(byte[]) calls this method, so it is counted here too.
   */
  public int read(byte b[], int off, int len) throws IOException {
    accessBuffer++;
    // currentTimeMillis can add 0 for reads shorter than its resolution; single-byte reads are not
    // timed at all.
    long time = System.currentTimeMillis();
    int read = in.read(b, off, len);
    timeReading += System.currentTimeMillis()-time;
    return read;
  }
  
  public long getSpentTimeMs() {
    return timeReading;
  }
  
  public long getSingleAccesses() {
    return accessSingle;
  }
  
  public long getBufferAccesses() {
    return accessBuffer;
  }

}
