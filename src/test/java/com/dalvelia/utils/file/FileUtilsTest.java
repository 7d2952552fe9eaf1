/*
 * Exercises FileUtils on real files in a JUnit temporary folder. It covers recursive listing,
 * counting, copying and deleting of a small tree, byte copies between paths and streams, and
 * zipping and unzipping folders, maps and mixed sources. It also covers appending to an existing
 * zip and resolving a file named by a reference marker. Each test builds its data with
 * FileUtils.writeFile, so a failure there shows up across the tests.
 */
package com.dalvelia.utils.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** root/a.txt, root/sub/b.txt, root/sub/c.bin */
	private File tree() throws IOException {
		// Three files on two levels give the count of 3 used throughout; the sub folder itself is
		// not counted.
		File root = tmp.newFolder("root");
		FileUtils.writeFile(new File(root, "a.txt"), "a".getBytes());
		new File(root, "sub").mkdir();
		FileUtils.writeFile(new File(root, "sub/b.txt"), "bb".getBytes());
		FileUtils.writeFile(new File(root, "sub/c.bin"), "ccc".getBytes());
		return root;
	}

	/**
	 * Reduces files to bare names in a sorted set, so comparisons ignore folders and listing
	 * order.
	 */
	private static Set<String> names(File[] files) {
		Set<String> set = new TreeSet<String>();
		for (File f : files) set.add(f.getName());
		return set;
	}

	@Test
	public void treeWalk() throws IOException {
		File root = tree();
		// listRek returns files from every level but not the sub folder itself.
		assertEquals(new TreeSet<String>(Arrays.asList("a.txt", "b.txt", "c.bin")), names(FileUtils.listRek(root)));
		// The filter accepts folders as well as .txt files, yet only the .txt files come back, so
		// accepted folders are walked, not listed.
		FileFilter txt = f -> f.isDirectory() || f.getName().endsWith(".txt");
		assertEquals(new TreeSet<String>(Arrays.asList("a.txt", "b.txt")), names(FileUtils.listRek(root, txt)));
		// FolderFilter accepts folders only, and folders are never returned, so the result is
		// empty.
		assertEquals(0, FileUtils.listRek(root, new FolderFilter()).length);
		String sep = File.separator;
		// With true, listRekRel also lists the sub folder, giving four relative paths built with
		// the platform separator; with false only the three files remain.
		assertEquals(new HashSet<String>(Arrays.asList("a.txt", "sub", "sub" + sep + "b.txt", "sub" + sep + "c.bin")),
				new HashSet<String>(Arrays.asList(FileUtils.listRekRel(root, true))));
		assertEquals(3, FileUtils.listRekRel(root, false).length);
		assertEquals(3, FileUtils.countRek(root));

		// The copy target does not exist beforehand; copyRek has to create it.
		File copy = new File(tmp.getRoot(), "copy");
		FileUtils.copyRek(root, copy);
		assertArrayEquals("bb".getBytes(), FileUtils.readFile(new File(copy, "sub/b.txt")));
		assertEquals(3, FileUtils.countRek(copy));

		// Deleting with FolderFilter and the flag true removes sub and its contents, while a.txt,
		// which the filter rejects, stays.
		FileUtils.deleteRek(root, true, new FolderFilter());
		assertTrue(new File(root, "a.txt").exists());
		assertFalse(new File(root, "sub").exists());
		// The array form removes sub from the copy, leaving only a.txt to count.
		FileUtils.deleteRek(new File[] { new File(copy, "sub") });
		assertEquals(1, FileUtils.countRek(copy));
		FileUtils.deleteRek(copy);
		assertFalse(copy.exists());

		// Copying a folder onto an existing plain file must fail with an IOException.
		try {
			FileUtils.copyRek(root, tmp.newFile("blocker"));
			fail("a file cannot hold the copied tree");
		} catch (IOException expected) {
		}
	}

	@Test
	public void copyReadWrite() throws IOException {
		File a = tmp.newFile("a");
		FileUtils.writeFile(a, "hello".getBytes());
		// The parent folder x does not exist yet, so copy must create it.
		File b = new File(tmp.getRoot(), "x/b");
		FileUtils.copy(a.getPath(), b.getPath());
		assertArrayEquals("hello".getBytes(), FileUtils.readFile(b));
		// The true flag appends to b instead of replacing it, which yields hello you.
		FileUtils.copy(new ByteArrayInputStream(" you".getBytes()), b, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FileUtils.copy(b.getPath(), out);
		assertEquals("hello you", out.toString());
		File c = new File(tmp.getRoot(), "y/c");
		FileUtils.copy(new ByteArrayInputStream("new".getBytes()), c);
		assertArrayEquals("new".getBytes(), FileUtils.readFile(new ByteArrayInputStream(FileUtils.readFile(c))));

		// Yields three bytes and then fails, so readFile must pass the IOException on rather than
		// return the bytes read so far.
		InputStream broken = new InputStream() {
			int n;

			@Override
			public int read() throws IOException {
				if (n++ < 3) return 'a';
				throw new IOException("broken");
			}
		};
		try {
			FileUtils.readFile(broken);
			fail("a read error must not give partial data");
		} catch (IOException expected) {
		}
	}

	@Test
	public void zipRoundTrips() throws IOException {
		// Zips the tree and unzips it into a fresh folder; all three files, including sub/c.bin,
		// must come back.
		File root = tree();
		File zip = new File(tmp.getRoot(), "t.zip");
		FileUtils.zip(root, zip);
		File dest = tmp.newFolder("dest");
		FileUtils.unzip(zip, dest.getPath());
		assertArrayEquals("ccc".getBytes(), FileUtils.readFile(new File(dest, "sub/c.bin")));
		assertEquals(3, FileUtils.countRek(dest));

		// A TreeMap keeps d/ before d/x; the d/ key with no bytes must survive the round trip as a
		// key of its own.
		Map<String, byte[]> content = new TreeMap<String, byte[]>();
		content.put("d/", new byte[0]);
		content.put("d/x", "xyz".getBytes());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		FileUtils.zip(content, bytes);
		Map<String, byte[]> back = new TreeMap<String, byte[]>();
		FileUtils.unzip(new ByteArrayInputStream(bytes.toByteArray()), back);
		assertEquals(content.keySet(), back.keySet());
		assertArrayEquals("xyz".getBytes(), back.get("d/x"));

		// zipFlex takes File and byte array values; both must read back as the same bytes under
		// their keys.
		Map<String, Object> flex = new LinkedHashMap<String, Object>();
		flex.put("f", new File(root, "a.txt"));
		flex.put("g", "gg".getBytes());
		// The byte buffer is reused, so it is reset first to drop the earlier archive.
		bytes.reset();
		FileUtils.zipFlex(flex, bytes);
		File flexZip = new File(tmp.getRoot(), "flex.zip");
		FileUtils.writeFile(flexZip, bytes.toByteArray());
		back.clear();
		FileUtils.unzip(flexZip, back);
		assertArrayEquals("a".getBytes(), back.get("f"));
		assertArrayEquals("gg".getBytes(), back.get("g"));

		// An entry named ../evil.txt would land outside dest; unzip must throw, and no file may
		// appear beside dest.
		bytes.reset();
		ZipOutputStream evil = new ZipOutputStream(bytes);
		evil.putNextEntry(new ZipEntry("../evil.txt"));
		evil.write(1);
		evil.close();
		try {
			FileUtils.unzip(new ByteArrayInputStream(bytes.toByteArray()), dest.getPath());
			fail();
		} catch (IOException expected) {
		}
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
	}

	@Test
	public void appendToZip() throws IOException {
		File zip = new File(tmp.getRoot(), "a.zip");
		Map<String, byte[]> content = new TreeMap<String, byte[]>();
		content.put("old", "o".getBytes());
		// The archive starts with a single entry, old.
		FileUtils.zip(content, new FileOutputStream(zip));
		File add = tmp.newFile("added.txt");
		FileUtils.writeFile(add, "new".getBytes());

		// The entry is named after the added file's name alone, not its path.
		FileUtils.appendToZip(zip.getPath(), add.getPath());

		Map<String, byte[]> back = new TreeMap<String, byte[]>();
		FileUtils.unzip(zip, back);
		assertEquals(new TreeSet<String>(Arrays.asList("added.txt", "old")), back.keySet());
		assertArrayEquals("new".getBytes(), back.get("added.txt"));

		// A plain file name, relative to the working folder.
		File plain = new File("appendToZip-" + System.nanoTime() + ".txt");
		// A bare file name is resolved against the working folder; appendToZip leaves the source
		// file gone, which the test checks, and finally deletes it in case it remains.
		try {
			FileUtils.writeFile(plain, "plain".getBytes());
			FileUtils.appendToZip(zip.getPath(), plain.getName());
			assertFalse(plain.exists());
			back.clear();
			FileUtils.unzip(zip, back);
			assertArrayEquals("plain".getBytes(), back.get(plain.getName()));
		} finally {
			plain.delete();
		}
	}

	@Test
	public void referencedFiles() throws IOException {
		// newFolder with two names makes base/sub, so ref.txt sits one level below base.
		File base = tmp.newFolder("base", "sub");
		File ref = new File(base, "ref.txt");
		// The marker names other.dcm; the text after the closing brace and the second line do not
		// become part of the name.
		FileUtils.writeFile(ref, "${referencedFile:other.dcm} rest\nsecond".getBytes());
		// Without a base path the referenced name comes back as a relative File.
		assertEquals(new File("other.dcm"), FileUtils.fileReferenced(ref, null));
		// The expected result lies in tmp/base, the folder in ref's own path that ends with the
		// given base segment, not in sub where ref sits.
		String basePath = File.separator + "base" + File.separator;
		assertEquals(new File(tmp.getRoot(), "base" + File.separator + "other.dcm"),
				FileUtils.fileReferenced(ref, basePath).getAbsoluteFile());

		File plain = new File(base, "plain.txt");
		FileUtils.writeFile(plain, "just data".getBytes());
		// A file without the marker resolves to itself.
		assertEquals(plain, FileUtils.fileReferenced(plain, null));

		// A marker missing its closing brace must raise an IOException.
		FileUtils.writeFile(ref, "${referencedFile:other.dcm".getBytes());
		try {
			FileUtils.fileReferenced(ref, null);
			fail();
		} catch (IOException expected) {
		}
	}
}
