package com.dalvelia.utils.stream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Kopiert alle Daten bevor sie auf den OutputStream geschrieben werden auf
 * zusätzlich auf einen OutputStream einer Datei um sie z.B. für NetworkTraffic
 * zu dokumentieren.
 */
public class DumpOutputStream extends OutputStream {

	private OutputStream out;
	private FileOutputStream dump;

	public DumpOutputStream(OutputStream out, File dumpFile) {
		this.out = out;
		// If the dump file cannot be opened, the error is only printed and dump stays null, so
		// writes go to out alone.
		try {
			this.dump = new FileOutputStream(dumpFile);
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	@Override
	public void write(int b) throws IOException {
		// The main stream is written first. The dump copy runs in finally, so it happens even if
		// out fails, and its own errors are swallowed.
		try {
			out.write(b);
		} finally {
			try {
				if (dump != null)
					dump.write(b);
			} catch (Throwable th) { /* ignore */
			}
		}
	}

	@Override
	public void write(byte[] b) throws IOException {
		try {
			out.write(b);
		} finally {
			try {
				if (dump != null)
					dump.write(b);
			} catch (Throwable th) { /* ignore */
			}
		}
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		try {
			out.write(b, off, len);
		} finally {
			try {
				if (dump != null)
					dump.write(b, off, len);
			} catch (Throwable th) { /* ignore */
			}
		}
	}

	@Override
	public void flush() throws IOException {
		try {
			out.flush();
		} finally {
			try {
				if (dump != null)
					dump.flush();
			} catch (Throwable th) { /* ignore */
			}
		}
	}

	@Override
	public void close() throws IOException {
		// dump is closed even when closing out throws.
		try {
			out.close();
		} finally {
			try {
				if (dump != null)
					dump.close();
			} catch (Throwable th) { /* ignore */
			}
		}
	}

}
