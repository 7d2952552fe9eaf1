/*
 * Writes int values, one or many, using only the lowest bytesUsed bytes of each; the byte order is
 * left to the implementation.
 */
package com.dalvelia.utils.stream;

import java.io.IOException;

/**
 * Version für Integer Werte von OutputStreams.
 */
public interface IIntegerOutputStream {

	public void write(int b, int bytesUsed) throws IOException;

	public void write(int b[], int bytesUsed) throws IOException;

	public void write(int b[], int off, int len, int bytesUsed) throws IOException;

}
