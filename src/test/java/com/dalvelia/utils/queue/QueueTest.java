/*
 * Checks QueueLong as a first-in, first-out queue of longs that returns its empty value, here -7,
 * from remove and peek when empty. It also checks SortedQueue, which releases the smallest element
 * first, keeps duplicates and returns null when empty.
 */
package com.dalvelia.utils.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class QueueTest {

	@Test
	public void queueLongFifoAcrossGrowth() {
		QueueLong q = new QueueLong(3, -7);
		assertEquals(-7, q.remove());
		long next = 0, expected = 0;
		// Each round adds five and removes three, so the queue grows by two per round, well past
		// the 3 given to the constructor, to 12 held, and order must survive the growth.
		for (int round = 0; round < 6; round++) {
			for (int i = 0; i < 5; i++) q.add(next++);
			for (int i = 0; i < 3; i++) assertEquals(expected++, q.remove());
		}
		assertEquals(expected, q.peek());
		while (expected < next) assertEquals(expected++, q.remove());
		assertEquals(-7, q.remove());
		assertEquals(-7, q.peek());
	}

	@Test
	public void sortedQueue() {
		SortedQueue<Integer> q = new SortedQueue<Integer>();
		int[] adds = { 5, 3, 9, 5, 1, 7, 3, 9 };
		for (int v : adds) q.add(v);
		int[] sorted = { 1, 3, 3, 5, 5, 7, 9, 9 };
		assertEquals(Integer.valueOf(1), q.peek());
		for (int v : sorted) assertEquals(Integer.valueOf(v), q.remove());
		assertNull(q.remove());
		// Adding after the queue ran empty must still give sorted order.
		q.add(4);
		q.add(2);
		assertEquals(Integer.valueOf(2), q.remove());
		assertEquals(Integer.valueOf(4), q.remove());
	}
}
