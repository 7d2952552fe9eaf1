package com.dalvelia.utils.stream;

import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Ein wiederverwendbarer DeflaterOutputStream, dessen Deflater mit
 * {@link #reset()} durch einen neuen ersetzt wird.
 */
public class ReusableDeflaterOutputStream extends DeflaterOutputStream {

  public ReusableDeflaterOutputStream(OutputStream out, int length) {
    super(out, new Deflater(), length);
  }
  
  public void reset() {
    // def is the inherited deflater field. Data written after reset starts a new deflate stream;
    // the old deflater is ended to free its native memory.
    def.end();
    def = new Deflater();
  }
  
}
