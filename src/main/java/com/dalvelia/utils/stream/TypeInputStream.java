/*
 * Reads little- or big-endian shorts and ints, and bit fields taken most-significant bit first,
 * from a wrapped stream; the byte order is chosen once by the constructor flag. Byte-level reads
 * go straight to the wrapped stream and throw unless no byte is partly used by readBits, that is
 * unless bitBufferIdx is 8. skipUnalignedBits drops the rest of such a byte so that byte reads may
 * resume. readGolomb hands this stream to GolombUtils.
 */
package com.dalvelia.utils.stream;

import com.dalvelia.utils.golomb.GolombUtils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TypeInputStream extends FilterInputStream {
    protected boolean isLe;
    /**
     * Byte most recently fetched by readBits; bits are taken from its high end downward.
     */
    protected byte bitBuffer;
    
    public TypeInputStream(InputStream in, boolean isLittleEndian) {
        super(in);
        
        this.isLe = isLittleEndian;
    }
    
    /**
     * Each element gets one raw read result: 0 to 255, or -1 once the stream ends.
     */
    public void readBytes(short[]val) throws IOException {
        if(bitBufferIdx != 8) {
            throw new RuntimeException("Reading unaligned bytes not supported yet");
        }
        
        for(int i=0;i<val.length;++i) {
            val[i] = (short)(in.read());
        }
    }
    
    public void readBytes(int[]val) throws IOException {
        if(bitBufferIdx != 8) {
            throw new RuntimeException("Reading unaligned bytes not supported yet");
        }
        
        for(int i=0;i<val.length;++i) {
            val[i] = in.read();
        }
    }
    
    /**
     * Joins two bytes by the flag: bytes 0x12 then 0x34 give 0x3412 little-endian and 0x1234
     * big-endian; the short cast keeps the sign, so 0xFF 0xFF gives -1.
     */
    public short readShort() throws IOException {
        if(bitBufferIdx != 8) {
            throw new RuntimeException("Reading unaligned bytes not supported yet");
        }
        
        int byte1 = in.read();
        int byte2 = in.read();
        if(isLe) {
            return (short)((byte1 & 0xFF) | ((byte2 & 0xFF) << 8));
        } else {
            return (short)((byte2 & 0xFF) | ((byte1 & 0xFF) << 8));
        }
    }
    
    public void readShorts(short[]val) throws IOException {
        if(bitBufferIdx != 8) {
            throw new RuntimeException("Reading unaligned bytes not supported yet");
        }
        
        for(int i=0;i<val.length;++i) {
            int byte1 = in.read();
            int byte2 = in.read();
            
            if(isLe) {
                val[i] = (short)((byte1 & 0xFF) | ((byte2 & 0xFF) << 8));
            } else {
                val[i] = (short)((byte2 & 0xFF) | ((byte1 & 0xFF) << 8));
            }
        }
    }
    
    /**
     * Same byte order as readShorts(short[]), but without the short cast each value stays
     * unsigned, 0 to 65535.
     */
    public void readShorts(int[]val) throws IOException {
        if(bitBufferIdx != 8) {
            throw new RuntimeException("Reading unaligned bytes not supported yet");
        }
        
        for(int i=0;i<val.length;++i) {
            int byte1 = in.read();
            int byte2 = in.read();
            
            if(isLe) {
                val[i] = ((byte1 & 0xFF) | ((byte2 & 0xFF) << 8));
            } else {
                val[i] = ((byte2 & 0xFF) | ((byte1 & 0xFF) << 8));
            }
        }
    }
    
    public int readInt() throws IOException {
        if(bitBufferIdx != 8) {
            throw new RuntimeException("Reading unaligned bytes not supported yet");
        }
        
        int byte1 = in.read();
        int byte2 = in.read();
        int byte3 = in.read();
        int byte4 = in.read();
        if (isLe) {
            return ((byte1 & 0xFF)) | ((byte2 & 0xFF) << 8) | ((byte3 & 0xFF) << 16) | ((byte4 & 0xFF) << 24);
        } else {
            return ((byte4 & 0xFF)) | ((byte3 & 0xFF) << 8) | ((byte2 & 0xFF) << 16) | ((byte1 & 0xFF) << 24);
        }
    }
    
    /**
     * Count of bits already used from bitBuffer; 8 means none are left, which makes the next
     * readBits fetch a byte and is the only state the byte reads accept.
     */
    protected int bitBufferIdx = 8;
    public long readBits(int bits) throws IOException {
        if (bits > 64) {
            throw new RuntimeException("Can not read more than 64 bits at once: " + bits);
        }
        if (bits < 0) {
            throw new RuntimeException("Can not read negative bits: " + bits);
        }
        
        long ret = 0;
        
        // Each pass appends its bits below those already gathered, so a field spanning two bytes
        // comes out most-significant bit first.
        while(bits > 0) {
            if(bitBufferIdx == 8) {
                int b = in.read();
                if(b < 0){
                    // End of stream returns -1 and discards any bits gathered so far in this call.
                    return -1;
                }
                bitBuffer = (byte)(b & 0xFF);
                bitBufferIdx = 0;
            }
            
            int proc = Math.min(bits, 8 - bitBufferIdx);
            
            ret <<= proc;
            
            // Shifts the wanted bits to the bottom and masks off the sign bits that promoting the
            // byte to int spread on the left: with bitBuffer 10110010 at index 0, reading 3 bits
            // gives 101 = 5, then reading 5 more from index 3 gives 10010 = 18.
            ret |= ((bitBuffer >> (8 - (bitBufferIdx + proc))) & 0xFF & ~(0xFF << proc));
            
            bits -= proc;
            bitBufferIdx += proc;
        }
        
        return ret;
    }
    
    public void skipUnalignedBits() {
        bitBufferIdx = 8;
    }
    
    public long readGolomb() throws IOException {
        return GolombUtils.decode(this);
    }
}
