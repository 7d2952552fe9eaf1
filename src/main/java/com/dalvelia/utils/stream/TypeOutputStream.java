/*
 * Writes shorts, ints and longs to the wrapped stream one byte at a time, low byte first when the
 * constructor flag is set and high byte first otherwise, and also passes raw byte arrays and
 * strings through.
 */
package com.dalvelia.utils.stream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TypeOutputStream extends FilterOutputStream {
    protected boolean isLe;
    
    public TypeOutputStream(OutputStream out, boolean isLittleEndian) {
        super(out);
        
        this.isLe = isLittleEndian;
    }

    /**
     * Passes the whole array to the wrapped stream in one call instead of using the byte-by-byte
     * default of FilterOutputStream.
     */
    public void write(byte[] b) throws IOException {
        out.write(b);
    }
    
    public void writeShort(short val) throws IOException {
        if(isLe) {
            out.write(val        & 0xFF);
            out.write((val >> 8) & 0xFF);
        } else {
            out.write((val >> 8) & 0xFF);
            out.write(val        & 0xFF);
        }
    }
    
    /**
     * Keeps only the low 32 bits, so 0x100000002 is written as the int 2.
     */
    public void writeInt(long val) throws IOException {
        writeInt((int)val);
    }
    
    public void writeInt(int val) throws IOException {
        if(isLe) {
            out.write(val & 0xFF);
            out.write((val >> 8) & 0xFF);
            out.write((val >> 16) & 0xFF);
            out.write((val >> 24) & 0xFF);
        } else {
            out.write((val >> 24) & 0xFF);
            out.write((val >> 16) & 0xFF);
            out.write((val >> 8) & 0xFF);
            out.write(val & 0xFF);
        }
    }
    
    /**
     * Example: 0x0102030405060708 goes out as 08 07 06 05 04 03 02 01 little-endian and as 01 02
     * 03 04 05 06 07 08 big-endian.
     */
    public void writeLong(long val) throws IOException {
        if(isLe) {
            out.write((int)(val & 0xFF));
            out.write((int)((val >> 8) & 0xFF));
            out.write((int)((val >> 16) & 0xFF));
            out.write((int)((val >> 24) & 0xFF));
            
            out.write((int)((val >> 32) & 0xFF));
            out.write((int)((val >> 40) & 0xFF));
            out.write((int)((val >> 48) & 0xFF));
            out.write((int)((val >> 56) & 0xFF));
        } else {
            out.write((int)((val >> 56) & 0xFF));
            out.write((int)((val >> 48) & 0xFF));
            out.write((int)((val >> 40) & 0xFF));
            out.write((int)((val >> 32) & 0xFF));
            
            out.write((int)((val >> 24) & 0xFF));
            out.write((int)((val >> 16) & 0xFF));
            out.write((int)((val >> 8) & 0xFF));
            out.write((int)((val) & 0xFF));
        }
    }
    
    /**
     * Uses the platform default charset and writes no length or terminator, so a reader must learn
     * the byte count some other way.
     */
    public void writeStr(String val) throws IOException {
        out.write(val.getBytes());
    }
}
