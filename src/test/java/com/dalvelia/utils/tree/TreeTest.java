/*
 * Tests that the tree creator turns dotted, separator-split, array and multi-path input into the
 * same kind of nested tree, and checks the text form, in which each node prints as "[key]: value"
 * with one extra space of indent per level. A further test captures what the creator's main method
 * prints.
 */
package com.dalvelia.utils.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

public class TreeTest {

	@Test
	public void pathsIntoTrees() {
		SimpleTreeNode<String, String> t = SimpleTreeNodeCreator.createFromPath("a.b.c");
		assertEquals("[ROOT]: ROOT\n [a]: a\n  [b]: b\n   [c]: c\n", t.toString());
		SimpleTreeNode<String, String> c = t.getChild("a").getChild("b").getChild("c");
		assertTrue(c.isLeaf());
		assertSame(t, c.getRoot());
		// Splitting "a/b/c" on "/" and a plain array give the same tree as the dotted path.
		assertEquals(t.toString(), SimpleTreeNodeCreator.createFromPath("a/b/c", "/").toString());
		assertEquals(t.toString(), SimpleTreeNodeCreator.createFromPath(new String[] { "a", "b", "c" }).toString());

		SimpleTreeNode<String, String> m = SimpleTreeNodeCreator.createFromMultiPath("a.b,a.c,d,a.b.e");
		// Comma-separated paths merge shared prefixes: "a.b.e" adds e under the existing b, and
		// children print in insertion order.
		assertEquals("[ROOT]: ROOT\n [a]: a\n  [b]: b\n   [e]: e\n  [c]: c\n [d]: d\n", m.toString());

		SimpleTreeNode<Integer, Integer> i = SimpleTreeNodeCreator.createFromPath(new int[][] { { 1, 2 }, { 1, 3 }, { 4 } });
		assertEquals(Arrays.asList(2, 3), Arrays.asList(i.getChild(1).getChildren().keySet().toArray()));
		assertEquals(Arrays.asList(1, 4), Arrays.asList(i.getChildren().keySet().toArray()));
		// Integer paths put 0 as the root key.
		assertEquals("[0]: 0\n [7]: 7\n", SimpleTreeNodeCreator.createFromPath(new int[] { 7 }).toString());
		assertEquals("[0]: 0\n [8]: 8\n", SimpleTreeNodeCreator.createFromPath(new Integer[] { 8 }).toString());
	}

	@Test
	public void mainPrintsChain() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is swapped for a capturing stream and restored in finally, so later tests
		// print to the console again.
		System.setOut(new PrintStream(out, true));
		try {
			SimpleTreeNodeCreator.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString(), out.toString().contains(
				"[ROOT]: ROOT\n [a]: a\n  [b]: b\n   [c]: c\n    [d]: d\n     [e]: e\n"));
	}
}
