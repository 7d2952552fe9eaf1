/*
 * Exercises the static helpers in Arr: index search, containment with null, list and string
 * conversions, delimited joining that can skip blank entries, filtering against a set of values
 * under several match modes, and the console example in main.
 */
package com.dalvelia.utils.arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import com.dalvelia.utils.arrays.Arr.MatchLogic;

public class ArrTest {

	@Test
	public void searchAndConvert() {
		// find returns the first matching index: 7 sits at both 2 and 3, and 2 is expected.
		assertEquals(2, Arr.find(new int[] { 5, 6, 7, 7 }, 7));
		assertEquals(-1, Arr.find(new int[] { 5, 6 }, 9));
		// A null target is matched only by a null element, so an array holding just "a" does not
		// contain null.
		assertTrue(Arr.contains(new Object[] { "a", null }, null));
		assertTrue(Arr.contains(new Object[] { null, "b" }, "b"));
		assertFalse(Arr.contains(new Object[] { "a" }, null));
		assertArrayEquals(new int[] { 3, 1 }, Arr.toArray(Arrays.asList(3, 1)));
		assertArrayEquals(new Integer[] { 4, -2 }, Arr.toInt(new String[] { "4", "-2" }));
		assertNull(Arr.toInt(null));
		// Ragged input, with an empty middle row, must keep each row's own length after boxing.
		Integer[][] ragged = Arr.convertArrayIntToInteger(new int[][] { { 1, 2, 3 }, {}, { 4 } });
		assertArrayEquals(new Integer[][] { { 1, 2, 3 }, {}, { 4 } }, ragged);
	}

	@Test
	public void join() {
		// The join variants use blank, null and empty entries to show the skip rule: by default "
		// ", null and "" are dropped, leaving Aaa,Ca; with false every entry is kept and null is
		// written as the text null.
		String[] a = { " ", "Aaa", null, "Ca", "" };
		assertEquals("Aaa,Ca", Arr.convertArrayToDelimitedString(a));
		assertEquals("Aaa;Ca", Arr.convertArrayToDelimitedString(a, ";"));
		assertEquals(" ,Aaa,null,Ca,", Arr.convertArrayToDelimitedString(a, false));
		assertEquals(" |Aaa|null|Ca|", Arr.convertArrayToDelimitedString(a, "|", false));
		// Leading empty strings still get their delimiters when nothing is skipped, so two commas
		// come before Aaa.
		assertEquals(",,Aaa", Arr.convertArrayToDelimitedString(new String[] { "", "", "Aaa" }, false));
		assertNull(Arr.convertArrayToDelimitedString(null));
	}

	@Test
	public void filter() {
		// Apple and apple differ only in case and Apple appears twice, so uniqueness is
		// case-sensitive; comparing as sets ignores the order of the result.
		String[] a = { "Apple", "apricot", "Banana", "apple", "Apple" };
		assertEquals(new HashSet<String>(Arrays.asList("Apple", "apricot", "Banana", "apple")),
				new HashSet<String>(Arrays.asList(Arr.toUniqueEntries(a))));
		// Plain filtering matches exact strings only: both Apple entries and Banana go, while
		// apricot and apple stay in input order.
		assertArrayEquals(new String[] { "apricot", "apple" }, Arr.filterOut(a, new String[] { "Apple", "Banana" }));
		assertArrayEquals(new String[] { "Banana" }, Arr.filterIn(a, new String[] { "Banana", "x" }));
		// With EQUALS_IGNORE_CASE all three spellings of apple match APPLE, and the duplicate is
		// kept.
		assertArrayEquals(new String[] { "Apple", "apple", "Apple" },
				Arr.filterIn(a, new String[] { "APPLE" }, MatchLogic.EQUALS_IGNORE_CASE));
		assertArrayEquals(new String[] { "Banana" }, Arr.filterIn(a, new String[] { "nan" }, MatchLogic.CONTAINS));
		// STARTS_WITH is case-sensitive here, so Apple is left out and only the lower-case words
		// starting with ap remain.
		assertArrayEquals(new String[] { "apricot", "apple" }, Arr.filterIn(a, new String[] { "ap" }, MatchLogic.STARTS_WITH));
		assertArrayEquals(new String[] { "apricot" }, Arr.filterIn(a, new String[] { "cot" }, MatchLogic.ENDS_WITH));
		assertFalse(Arr.matches(null, "a", MatchLogic.EQUALS));
		assertTrue(Arr.matches("a", "a", MatchLogic.EQUALS));
	}

	@Test
	public void mainPrintsJoinedExample() {
		// System.out is swapped for a buffer and restored in finally, so later tests print
		// normally even if main throws.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			Arr.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString(), out.toString().contains("convertArrayToDelimitedString: Aaa,Ca"));
	}
}
