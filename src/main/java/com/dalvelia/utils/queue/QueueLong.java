/*
 * Queue of longs kept in a ring array. head and tail count adds and removes, their difference is
 * the size, and slots are indexed modulo the array length. When the array is full, add calls grow,
 * which drains the elements in order into an array twice as long.
 */
package com.dalvelia.utils.queue;

/**
 * Ring buffer queue of long values. When the queue gets full
 * its capacity is doubled.
 *
 */
public class QueueLong {
			
	/**************************************************
	 * ATTRIBUTES
	 **************************************************/
	
	private long emptyValue;
	private long [] vals;
	private int head, tail;
	
	/**************************************************
	 * CONSTRUCTOR & INITIALIZATION
	 **************************************************/
			
	public QueueLong() {
		this(10, -1);
	}

	public QueueLong(int capacity) {
		this(capacity, -1);
	}
	
	public QueueLong(int capacity, long emptyValue) {
		this.emptyValue = emptyValue;
		vals = new long[capacity];
		head = 0;
		tail = 0;
	}
	
	/**************************************************
	 * READ / WRITE / REMOVE
	 **************************************************/
	
	private void grow() {
		long [] tmp = new long[vals.length*2];
		for(int i = 0; i < vals.length; i++) {
			tmp[i] = remove();			
		}
		// After draining, the elements sit at 0 to old length minus 1. For example, capacity 2
		// holding 5,6 becomes [5,6,0,0] with head 2, and an added 7 goes into slot 2.
		head = vals.length;
		tail = 0;
		vals = tmp;
	}

	public void add(long val) {
		if(head - tail >= vals.length) grow();		
		vals[head%vals.length] = val;
		head++;
	}
	
	public long remove() {
		if(tail == head) return emptyValue;
		long ret = vals[tail%vals.length];
		// Subtracting the length from both counters keeps them small without changing the size or
		// any slot index modulo the length.
		if(tail >= vals.length) {
			tail -= vals.length;
			head -= vals.length;
		}
		tail++;
		return ret;
	}
	
	public long peek() {
		if(tail == head) return emptyValue;
		else return vals[tail%vals.length];
	}
	
	/**************************************************
	 * DEBUG
	 **************************************************/
	
	public String debug() {
		StringBuilder buf = new StringBuilder();		
		int h = head%vals.length;
		int t = tail%vals.length;		
		for(int i = 0; i < vals.length; i++) {
			if(h == i && t == i) buf.append("TH ");
			else if(h == i) buf.append(" H ");
			else if(t == i) buf.append("T  ");
			else buf.append("   ");
			buf.append(vals[i] + "\n");
		}
		return buf.toString();
	}
	
}
