package com.dalvelia.utils.queue;

/**
 * Primitive sorted/ordered queue.
 * A new element is inserted by sorting and using linear search
 * from the head. If the values usually are added almost in 
 * order, this is very quick.
 *
 */
public class SortedQueue<V extends Comparable<V>> {
			
		
	/**
	 * List node; freed nodes are reused through pool.
	 */
	protected class Ele {
		public Ele next;
		public V val;
	}

	protected Ele pool;
	protected int poolCnt;
	
	protected Ele first;
	protected Ele last;
	
	
	public void add(V val) {
		// no first element
		if(last == null) {
			first = last = create(val);
		} 
		// end
		else if(last.val.compareTo(val) <= 0) {
			last.next = create(val);
			last = last.next;						
		}		
		// start
		else if (first.val.compareTo(val) >= 0) {
			Ele f = first;
			first = create(val);
			first.next = f;
		}
		// insert into (linear search)
		else {			
			Ele e = first;
			// Stops at the first value not smaller, so an inserted value goes before equal ones.
			// It always stops before the end, because last is greater here.
			while(e.next != null && e.next.val.compareTo(val) < 0) {
				e = e.next;
			}
			Ele n = e.next;
			e.next = create(val);
			e.next.next = n;
		}		
	}
		
	public V peek() {
		if(first == null) {
			return null;
		} else {
			return first.val;
		}
	}

	public V remove() {
		if(first == null) {
			return null;
		} else {
			Ele free = first;
			first = first.next;
			// Clearing last when empty makes the next add start a new list.
			if(first == null) last = null;			
			V ret = free.val;
			free(free);
			return ret;
		}
	}
	
	private Ele create(V val) {
		Ele ele;
		if(pool != null) {
			ele = pool;
			pool = pool.next;
			poolCnt--;
			if(poolCnt < 0) System.out.println("ERROR: buffer underflow");
		} else {
			ele = new Ele();
		}
		ele.val = val;
		// Pooled nodes still carry a stale next link, which must be cleared.
		ele.next = null;
		return ele;
	}
	
	private void free(Ele ele) {
		// The pool holds at most 11 nodes; further nodes are dropped.
		if(poolCnt > 10) return;
		ele.next = pool;
		pool = ele;
		poolCnt++;
	}
	
	@Override
	public String toString() {
		if(first == null) return "<Empty>\nPool=" + poolCnt ;
		else {
			StringBuilder buf = new StringBuilder();
			for(Ele e = first; e != null; e = e.next) {
				buf.append(e.val);
				if(e == first) buf.append(" <F");
				if(e == last) buf.append(" <L"); 
				buf.append("\n");
			}
			buf.append("Pool=" + poolCnt);
			return buf.toString();
		}
	}	
}
