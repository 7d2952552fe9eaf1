/*
 * Yields a single element once. next hands out el and sets it to null, and hasNext tests for null,
 * so a null element gives an empty iteration.
 */
package com.dalvelia.utils.itr;

import java.util.Iterator;

public class SingleItemIterator<E> implements Iterator<E> {
	
	/*******************************************
	 * ATTRIBUTES
	 */

	protected E el;
		
	/*******************************************
	 * CONSTRUCTORS
	 */

	public SingleItemIterator(E el) {
		this.el = el;
	}

	/*******************************************
	 * ITERATOR
	 */
	
	@Override
	public boolean hasNext() {
		if(el != null) return true;
		else return false;
	}
	
	@Override
	public E next() {
		E tmp = el;
		el = null;
		return tmp;
	}
	
	@Override
	public void remove() {
		throw new UnsupportedOperationException();		
	}
	
			
}
