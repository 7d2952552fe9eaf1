package com.dalvelia.utils.itr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class IteratorsTest {

	@Test
	@SuppressWarnings("unchecked")
	public void iteratorIteratorAndSingleItem() {
		Iterator<String> empty = Collections.<String>emptyList().iterator();
		Iterator<String>[] itrs = new Iterator[] { empty, new SingleItemIterator<String>("a"),
				Collections.<String>emptyList().iterator(), Arrays.asList("b", "c").iterator(),
				new SingleItemIterator<String>(null) };
		List<String> all = new ArrayList<String>();
		for (Iterator<String> itr = new IteratorIterator<String>(itrs); itr.hasNext();) all.add(itr.next());
		assertEquals(Arrays.asList("a", "b", "c"), all);
		assertFalse(new SingleItemIterator<Object>(null).hasNext());
	}
}
