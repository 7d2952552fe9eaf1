/*
 * Joins an array of iterators into one sequence. hasNext moves currIdx past any iterator that is
 * used up, and next reads from the iterator where currIdx stopped, so hasNext must run before each
 * next.
 */
package com.dalvelia.utils.itr;

import java.util.Iterator;

public class IteratorIterator<E> implements Iterator<E> {
	
	/*******************************************
	 * ATTRIBUTES
	 */

	protected Iterator<E> [] itrs;
	private int currIdx = 0;
		
	/*******************************************
	 * CONSTRUCTORS
	 */

	public IteratorIterator(Iterator<E> [] itrs) {
		this.itrs = itrs;
	}
	

	/*******************************************
	 * ITERATOR
	 */
	
	@Override
	public boolean hasNext() {
		// currIdx only moves forward, so an iterator that has been passed is never asked again,
		// even if it later has more elements.
		while(currIdx < itrs.length) {
			if(itrs[currIdx].hasNext()) return true;
			currIdx ++;
		}
		return false;
	}
	
	@Override
	public E next() {
		return itrs[currIdx].next();
	}
	
	@Override
	public void remove() {
		throw new UnsupportedOperationException();		
	}
	
			
}
