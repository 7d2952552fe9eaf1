/*
 * Splits an input stream into tokens separated by a byte pattern, found with a bad-character skip
 * search over one buffer. For each token the outer iterator yields an inner iterator: a
 * single-array iterator when the token ends inside the buffer, or a SplitIterator that hands the
 * token out in chunks when the buffer fills first. Both iterators advance the same buff, buffPos,
 * buffVal and endReached, so a split token must be read to its end before the outer hasNext runs
 * again.
 */
package com.dalvelia.utils.itr;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class StreamIterator implements Iterator<Iterator<byte[]>> {
	
	/*******************************************
	 * SPLIT ITERATOR
	 */
	
	protected class SplitIterator implements Iterator<byte[]> {
		
		boolean nextTokenFound = false;
		/**
		 * Starts true because the outer iterator creates this only once a full buffer is waiting
		 * to be handed out.
		 */
		boolean contentAvailable = true;
	
		@Override
		public boolean hasNext() {
			if(contentAvailable) return true;
			if(nextTokenFound) return false;
			if(endReached) return false;
			try {
				int read = 0;
				while((read = in.read(buff, buffVal, buff.length-buffVal)) > 0) { 
					buffVal += read; 
				}				
				nextTokenFound = searchBuff();
				// Only an end without the pattern ends the iteration; a found token is content.
				if(read < 0 && !nextTokenFound) {
					endReached = true;
					return true;
				} else {
					contentAvailable = true;
					return true;
				}
			} catch(IOException io) { throw new UncheckedIOException(io); }			
		}
		
		@Override
		public byte [] next() {
			contentAvailable = false;
			if(nextTokenFound) {
				byte [] res = new byte[foundTo-foundFrom];
				System.arraycopy(buff, foundFrom, res, 0, res.length);
				return res;
			} else if(endReached) {
				int valid = buffVal-buffPos;
				byte [] res = new byte[valid];
				System.arraycopy(buff, buffPos, res, 0, valid);
				return res;				
			} else {
				
				// Holds back up to pattern.length trailing bytes so that a pattern cut by the
				// refill can still be matched. For example, with a full 1024-byte buffer from 0
				// and a 3-byte pattern, 1021 bytes are returned and the last 3 move to the front,
				// leaving buffVal at 3.
				int overlap = Math.min(buffVal-buffPos, pattern.length);
				int toCopy = buffVal-buffPos-overlap;
				byte [] res = new byte[toCopy];
				System.arraycopy(buff, buffPos, res, 0, toCopy);
				// This branch runs only with a full buffer, since read returns 0 only when no room
				// is left, so buff.length equals buffVal here.
				System.arraycopy(buff, buff.length-overlap, buff, 0, overlap);
				
				buffPos = 0;
				buffVal = overlap;
				return res;
			}
		}
					

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
		
	}
	
	/*******************************************
	 * ATTRIBUTES
	 */

	protected short [] skip = new short[256];
	protected byte [] pattern;

	protected InputStream in;
	
	protected byte [] buff;
	protected int buffPos;
	protected int buffVal;
	
	protected boolean foundNext;
	protected int foundFrom;
	protected int foundTo;
	protected boolean endReached;
	
	protected Iterator<byte[]> splitItr;

	
		
	/*******************************************
	 * CONSTRUCTORS
	 */

	public StreamIterator(InputStream in, String patternStr) {
		this(in, patternStr, 1024);
	}
	
	public StreamIterator(InputStream in, String patternStr, int bufferSize) {
		this(in, patternStr, new byte[bufferSize]);
	}

	public StreamIterator(InputStream in, String patternStr, byte [] buff) {
		this.in = in;
		this.buff = buff;
		// String.getBytes encodes with the platform default charset.
		this.pattern = patternStr.getBytes();
		// For each byte value, skip holds the last index of that byte in the pattern, or -1 if the
		// byte is absent; later indexes overwrite earlier ones.
		for(int i = 0; i < skip.length; skip[i++] = -1);
		for(int i = 0; i < pattern.length; i++) {
			skip[pattern[i] & 0xFF] = (short) i;	
		}
	}

	
	/*******************************************
	 * ITERATOR
	 */
	
	@Override
	public boolean hasNext() {
		
		// pattern found already 
		if(foundNext) return true;
		
		// search for pattern in current buffer
		foundNext = searchBuff();
		if(foundNext) {
			splitItr = null;
			return true;
		}
		
		if(endReached) return false;
			
		// refill buff
		try {
			int read = 0;
			while((read = in.read(buff, buffVal, buff.length-buffVal)) > 0) {
				buffVal += read;	
			}
			
			// search for pattern in newly read buffer
			foundNext = searchBuff();
			if(foundNext) return true;
			
			// end of stream and no pattern found again:
			// the rest of the buffer is the last token
			
			if(read < 0) {
				if(buffPos <= buffVal) {
					foundNext = true;
					foundFrom = buffPos;
					foundTo = buffVal;
					// Putting buffPos past buffVal lets the following call see that the last token
					// was taken and set endReached. For example, "a,b" split on "," gives "a",
					// then [2,3) as "b" with buffPos at 4, then false. A trailing pattern gives an
					// empty last token.
					buffPos = buffVal+1;
					return true;
				} else {
					endReached = true;
					return false;
				}
			} else { // read == 0, buffer full without pattern: split the token
				splitItr = new SplitIterator();
				return true;
			}
		} catch(IOException io) { throw new UncheckedIOException(io); }
		
	}
	
	@Override
	public Iterator<byte[]> next() {
		if(splitItr != null) {
			// Clearing foundNext makes the next outer hasNext search from wherever the split
			// iterator left buffPos.
			foundNext = false;
			Iterator<byte[]> sItr = splitItr;
			splitItr = null;
			return sItr;
		} else if(foundNext) {			
			foundNext = false;
			byte [] res = new byte[foundTo-foundFrom];
			System.arraycopy(buff, foundFrom, res, 0, res.length);
			return new SingleItemIterator<byte[]>(res);
		} else {
			throw new NoSuchElementException();
		}
	}
	
	@Override
	public void remove() {
		throw new UnsupportedOperationException();		
	}

	private static final int max (int a, int b) {
		return a > b ? a : b;
	}
	
	/**
	 * Skip search for the pattern from buffPos on. On a hit the token
	 * before the pattern is marked by foundFrom/foundTo and buffPos
	 * is moved behind the pattern.
	 */
	private boolean searchBuff() {
		int s = buffPos;
		while(s <= buffVal-pattern.length) {
			int j = pattern.length - 1;
			while ((j>=0) && (pattern[j] == buff[s+j])) j--;
			if(j<0) {
				foundFrom = buffPos;
				foundTo = s;
				buffPos = s + pattern.length;
				return true;
			}
			// Shifts so the mismatched byte lines up with its last place in the pattern, by at
			// least 1. For example, "abc" on "xxabc" mismatches 'a' at j=2 (skip 0), shifts by 2
			// and matches at s=2, giving foundTo=2 and buffPos=5.
			s += max(1, j - skip[buff[s+j]&0xFF]);
		}
		return false;
	}
	
			
}
