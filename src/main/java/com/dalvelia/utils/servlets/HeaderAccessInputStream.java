package com.dalvelia.utils.servlets;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps an existing InputStream an gives additionally access to the header of the stream. 
 * The header size is fixed, the stream should be enough data available. 
 */
public class HeaderAccessInputStream extends FilterInputStream {
    protected byte[] header;
    protected int headerRead;
   
    public HeaderAccessInputStream (InputStream in, int buffSize) {
        super(in);
        header = new byte[buffSize];
        // headerRead starts at the end of the header, so reads go straight to the wrapped stream
        // until getHeader is called.
        headerRead = buffSize;
    }
   
    /**
     * Returns the header of this stream. 
     * May read and block!
     * This operation can be only done ones.
     */
    public byte[] getHeader() throws IOException {
        int r;
        // A single read may return fewer bytes than asked, so keep reading until the header is
        // full or the stream ends; on early end the rest stays zero.
        for (int read = 0; read < header.length; read += r) {
            r = in.read(header, read, header.length - read);
            if (r < 0) break;
        }
                // From here on, reads replay the header bytes before falling through to the
                // wrapped stream.
                headerRead = 0;
                return header;
    }
   
    /**
     * {@inheritDoc}
     */
        public int read() throws IOException {
            if (headerRead >= header.length) return super.read();
           
            return header[headerRead++] & 0xff;
        }
       
        /**
     * {@inheritDoc}
     */
        public int read(byte[] b) throws IOException {
            if (headerRead >= header.length) return super.read(b);
           
            int pos = 0;
            while (headerRead < header.length && pos < b.length) b[pos++] = header[headerRead++];
            return pos;
    }
   
        /**
     * {@inheritDoc}
     */
        public int read(byte[] b, int off, int len) throws IOException {
            if (headerRead >= header.length) return super.read(b, off, len);
           
            int pos = off;
            while (headerRead < header.length && pos - off < len) b[pos++] = header[headerRead++];
            return pos - off;
    }
   
        /**
     * Skips pending header bytes first, like the reads.
     */
        public long skip(long n) throws IOException {
            if (headerRead >= header.length) return super.skip(n);

            int skipped = (int) Math.max(0, Math.min(n, header.length - headerRead));
            headerRead += skipped;
            return skipped;
        }

        /**
     * {@inheritDoc}
     */
        public void mark(int readlimit) {
           
                // Only the limit is checked against the header size; no position is recorded.
                if (readlimit > header.length)
                        throw new RuntimeException("Buffer exceeded");
        }
       
        /**
     * {@inheritDoc}
     */
        public void reset() throws IOException {
                // Always restarts at the first header byte, whatever the mark.
                headerRead = 0;
        }
}
