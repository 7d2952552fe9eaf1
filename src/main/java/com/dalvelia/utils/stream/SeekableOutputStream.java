package com.dalvelia.utils.stream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * FIXME Currently seeking backwards does not free buffer which results in potentially nearly duplicating ram usage
 */

public class SeekableOutputStream extends OutputStream {
    /**
     * Chunk size; a position maps to chunk pos / 8192 at offset pos % 8192.
     */
    protected static final int BufferSize = 8 * 1024;
    
    protected OutputStream out;
    /**
     * Every byte written since the last full flush stays here; bytes reach out only when flush or
     * close is called.
     */
    protected List<byte[]> buffer = new ArrayList<>();
    /**
     * Highest position ever written, not the current position, so seeking back and overwriting
     * never shrinks it.
     */
    protected long length = 0;
    protected long pos = 0;
    
    public SeekableOutputStream(OutputStream out) {
        this.out = out;
    }
    
    /**
     * Already buffered bytes go to the new stream on the next flush.
     */
    public void setOutputStream(OutputStream out) {
        this.out = out;
    }
    
    public void write(int b) throws IOException {
        write(new byte[]{(byte)b},0,1);
    }
    
    public void write(byte[]b) throws IOException {
        write(b,0,b.length);
    }
    
    /**
     * Writes at the current position, overwriting or extending the buffered data.
     */
    public void write(byte[]b, int off, int len) throws IOException {
        // After seeking past the end, add zeroed chunks up to pos so the gap is flushed as zeros.
        while(pos > buffer.size() * BufferSize) {
            buffer.add(new byte[BufferSize]);
        }
        
        // Copy the data chunk by chunk, appending a new chunk when the current one does not exist yet
        int written = 0;
        while(len > 0) {
            // Example: pos 10000 gives idx 1, offset 1808 in that chunk, and 6384 bytes until the
            // chunk ends.
            int idx = (int)(pos / BufferSize);
            
            int bytesInBuffer = (int)(pos - idx * BufferSize);
            
            int avail = (int)((idx+1) * BufferSize - pos);
            // Adds the chunk when the position is exactly at the end of the allocated chunks.
            if(avail == 0 || buffer.size() < idx+1) {
                buffer.add(new byte[BufferSize]);
                avail = BufferSize;
            }
            
            int bytesWriteable = Math.min(avail, len);
            System.arraycopy(b, off + written, buffer.get(idx), bytesInBuffer, bytesWriteable);
            pos += bytesWriteable;
            written += bytesWriteable;
            len -= bytesWriteable;
        }
        
        length = Math.max(length, pos);
    }
    
    /**
     * No bounds check; any position is accepted and only takes effect on the next write.
     */
    public void seek(long pos) {
        this.pos = pos;
    }
    
    public long getPos() {
        return pos;
    }
    
    /**
     * Writes everything buffered, then discards the buffer and restarts at position 0.
     */
    public void flush() throws IOException {
        flush(0,length);
        length = 0;
        pos = 0;
        
        buffer.clear();
    }
    
    /**
     * Writes the range chunk by chunk without clearing anything. Example: offset 8000, length 500
     * writes 192 bytes from chunk 0, then 308 from chunk 1.
     */
    public void flush(long offset, long length) throws IOException {
        int written = 0;
        while(written < length) {
            int idx = (int)((offset + written) / BufferSize);
            int bytesInBuffer = (int)(offset + written - idx * BufferSize);
            int toWrite = (int)Math.min(length - written, BufferSize - bytesInBuffer);
            out.write(buffer.get(idx), bytesInBuffer, toWrite);
            written+=toWrite;
        }
    }
    
    public void close() throws IOException {
        flush();
        out.close();
    }
}
