/*
 * Static helpers for file and zip work, with no shared state beyond constants. Recursive listing,
 * counting, deleting and copying walk directories depth-first via File.listFiles, and every file
 * or stream copy ends in copy(InputStream, OutputStream). Archives are written from a folder,
 * using the relative paths from listRekRel, or from a name-to-content map, and read back into a
 * folder or a map, where directory entries are empty byte arrays. fileReferenced and
 * replaceFilePath resolve a file whose first line points at the file holding the real content.
 */
package com.dalvelia.utils.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtils {

	/**
	 * Buffer length for copy and readFile; the zip and unzip methods use their own 2048-byte
	 * buffers.
	 */
	private final static int bufSize = 4096;

	/**
	 * {@link #fileReferenced(File, String)} searches the first line of a file for a token indicating that
	 * the file content is actually a path to a file containing the actual data, e.g. a DICOM File.
	 * If the token is found, the path will be retrieved and the file containing the content will be used instead.
	 * 
	 * <p>A first line like:
	 * 		<b>${referencedFile:/path/to/file/to/be/used/instead}<br/>
	 * yields the path:<br/>
	 * 		<b>/path/to/file/to/be/used/instead<br/>
	 * the File will then point to the file with this path.
	 * <p>Anything after the closing token will be ignored.
	 */
	public final static String TOKEN_REF_FILE_START = "${referencedFile:";
	/**
	 * fileReferenced uses these lengths to skip the start token when searching for the closing
	 * brace and cutting out the path between them.
	 */
	public final static int TOKEN_REF_FILE_START_LENGTH = TOKEN_REF_FILE_START.length();
	public final static String TOKEN_REF_FILE_END = "}";
	public final static int TOKEN_REF_FILE_END_LENGTH = TOKEN_REF_FILE_END.length();

	/**
	 * Returns only plain files, with all subdirectories flattened depth-first; directories
	 * themselves are never included. Returns null when file is not a listable directory, because
	 * listFiles then yields null.
	 */
	public static File[] listRek(File file){
		List<File> files = new LinkedList<File>();
		File[] subs = file.listFiles();
		if(subs == null) return null;
		for(File sub : subs){
			if(sub.isDirectory()) files.addAll(Arrays.asList(listRek(sub)));
			else files.add(sub);
		}		
		return files.toArray(new File[files.size()]);
	}	

	/**
	 * The filter is applied at every level, so a subdirectory is descended into only if it passes
	 * too; with FolderFilter no plain file passes and the result is empty.
	 */
	public static File[] listRek(File file, FileFilter filter){
		List<File> files = new LinkedList<File>();
		File[] subs = file.listFiles(filter);
		if(subs == null) return null;
		for(File sub : subs){
			if(sub.isDirectory()) files.addAll(Arrays.asList(listRek(sub, filter)));
			else files.add(sub);
		}		
		return files.toArray(new File[files.size()]);
	}	

	public static String[] listRekRel(File file, boolean includeFolders){
		return listRekRel(file, file, includeFolders);
	}
	
	/**
	 * Paths are made relative by cutting the base's absolute path plus one separator: base /a and
	 * file /a/b/c.txt give b/c.txt. With includeFolders a folder's own path comes before its
	 * contents, which lets zip write each directory entry ahead of its files.
	 */
	public static String[] listRekRel(File base, File file, boolean includeFolders){
		int offset = base.getAbsolutePath().length();
		List<String> files = new LinkedList<String>();
		for(File sub : file.listFiles()){
			if(sub.isDirectory()){
				if(includeFolders) files.add(sub.getAbsolutePath().substring(offset + 1));
				files.addAll(Arrays.asList(listRekRel(base, sub, includeFolders)));
			}
			else files.add(sub.getAbsolutePath().substring(offset + 1));
		}		
		return files.toArray(new String[files.size()]);
	}	

	/**
	 * Counts plain files only: an empty directory adds 0, and a path that is not a directory
	 * counts as 1.
	 */
	public static int countRek(File file){
		int cnt = 0;
		if(file.isDirectory()) for(File sub : file.listFiles()) cnt += countRek(sub);
		else cnt = 1;
		return cnt;
	}	

	/**
	 * Children go first because File.delete does not remove a non-empty directory; the boolean
	 * result of delete is ignored, so a failed deletion goes unreported.
	 */
	public static void deleteRek(File file){
		if(file.isDirectory()) for(File sub : file.listFiles()) deleteRek(sub);
		file.delete();
	}

	/**
	 * The filter only selects which direct children are removed; each selected child is then
	 * deleted completely, unfiltered. keepRoot leaves the given directory in place, emptying it
	 * instead.
	 */
	public static void deleteRek(File file, boolean keepRoot, FileFilter filter){
		if(file.isDirectory()) for(File sub : file.listFiles(filter)) deleteRek(sub);
		if(!keepRoot) file.delete();
	}
	
	public static void deleteRek(File[] subs){
		for(File sub:subs){
			deleteRek(sub);
		}
	}

	/**
	 * A null filter makes listFiles accept every entry, so the whole tree is copied.
	 */
	public static void copyRek(File from, File to) throws IOException {
		copyRek(from, to, null);

	}
	/**
	 * Each child's name relative to from is appended to to, recreating the tree under to. For a
	 * single file, an existing directory as target receives a file of the same name; otherwise to
	 * is the target file path.
	 */
	public static void copyRek(File from, File to, FileFilter filter) throws IOException {
		if(from.isDirectory()) for(File sub : from.listFiles(filter)) {
			String subName = sub.getPath().substring(from.getPath().length()+1);
			copyRek(sub, new File(to.getAbsolutePath()+File.separator+subName), filter 	);
		}
		else {
			if(to.isDirectory()) to = new File(to.getAbsolutePath()+File.separator+from.getName());
			copy(from, to);
		}
	}

	public static void copy(String from, String to) throws IOException {
		File fFrom = new File(from);
		File fTo = new File(to);
		copy(fFrom, fTo);
	}

	/**
	 * Missing parent folders of the target are created first; an existing target is overwritten.
	 */
	public static void copy(File from, File to) throws IOException {
		to.getParentFile().mkdirs();
		try(FileInputStream fis = new FileInputStream(from); FileOutputStream fos = new FileOutputStream(to)) {
			copy(fis, fos);
		}
	}

	public static void copy(String from, OutputStream out) throws IOException {
		File fFrom = new File(from);
		copy(fFrom, out);
	}
	
	public static void copy(InputStream in, File to) throws IOException{
		copy(in, to, false);
	}

	/**
	 * Takes ownership of in: it is closed together with the output file when the copy ends or
	 * fails. With append, data goes to the end of an existing file instead of replacing it.
	 */
	public static void copy(InputStream in, File to, boolean append) throws IOException{
		to.getParentFile().mkdirs();
		try(InputStream fin = in; FileOutputStream fos = new FileOutputStream(to, append)) {
			copy(fin, fos);
		}
	}
	public static void copy(File from, OutputStream out) throws IOException {
		try(FileInputStream fis = new FileInputStream(from)) {
			copy(fis, out);
		}
	}

	/**
	 * Reads until end of stream, writing each chunk as read; neither stream is closed here, so the
	 * caller that opened them closes them.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[bufSize];
		int i = 0;
		while((i = in.read(buf)) != -1) {
			out.write(buf, 0, i);
		}
	}

	public static byte[] readFile(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		byte[] content = readFile(in);
		in.close();
		return content;
	}

	/**
	 * Reads to end of stream into memory without closing it; on a ZipInputStream this yields only
	 * the current entry's bytes.
	 */
	public static byte[] readFile(InputStream in) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] b = new byte[bufSize];
		int br;
		while((br = in.read(b)) != -1) bout.write(b, 0, br);
		return bout.toByteArray();
	}

	public static void writeFile(File file, byte[] buff) throws IOException {
		try(FileOutputStream out = new FileOutputStream(file)) {
			writeFile(out, buff);
		}
	}

	public static void writeFile(FileOutputStream out, byte[] buff) throws IOException {
		out.write(buff);
	}

	/**
	 * The destination is made canonical once so each entry's canonical path can be compared
	 * against it. Parent folders are created before the directory check, so a file listed without
	 * its own directory entry still gets a folder.
	 */
	public static void unzip(InputStream in, String destPath) throws IOException {
		int BUFFER = 2048;
		BufferedOutputStream dest = null;
		CheckedInputStream checksum = new CheckedInputStream(in, new Adler32());
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(checksum));
		String destDir = new File(destPath).getCanonicalPath();

		ZipEntry entry;
		while((entry = zis.getNextEntry()) != null) {
			byte[] data = new byte[BUFFER];

			// write the files to the disk
			File destFile = new File(destPath + File.separator + entry.getName());
			// reject entries that would end up outside of destPath
			String destFileCanonical = destFile.getCanonicalPath();
			if(!destFileCanonical.equals(destDir) && !destFileCanonical.startsWith(destDir + File.separator)) {
				throw new IOException("Zip entry outside of target folder: " + entry.getName());
			}
			destFile.getParentFile().mkdirs();
			if(entry.isDirectory()) {
				destFile.mkdirs();
				continue;
			}
			// Each entry gets its own file, filled from zis until the current entry ends; the file
			// is closed in finally even when reading fails.
			FileOutputStream fos = new FileOutputStream(destFile.getAbsolutePath());
			dest = new BufferedOutputStream(fos, BUFFER);

			int count;
			try {
				while((count = zis.read(data, 0, BUFFER))!=-1) dest.write(data, 0, count);
				dest.flush();
			} finally {
				dest.close();
			}
		}

		zis.close();
	}

	/**
	 * Fills out with entry name to content, reading each entry into memory; directory entries map
	 * to empty arrays, and a repeated name keeps the later content. zip(Map, OutputStream) writes
	 * this same form back.
	 */
	public static void unzip(InputStream in, Map<String, byte[]> out) throws IOException {
		CheckedInputStream checksum = new CheckedInputStream(in, new Adler32());
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(checksum));
		ZipEntry entry;
		while((entry = zis.getNextEntry()) != null) {
			String key = entry.getName();
			if(entry.isDirectory()){
				out.put(key, new byte[0]);
				continue;
			}
			byte[] val = readFile(zis);
			out.put(key, val);
		}
		zis.close();
	}
	
	/**
	 * The archive file is closed in finally even when extraction fails.
	 */
	public static void unzip(File zipFile, String destPath) throws IOException {
		FileInputStream in = null;
		try {
			in = new FileInputStream(zipFile);
			unzip(in, destPath);
		} finally {
			if(in != null) in.close();
		}
	}

	public static void unzip(File zipFile, Map<String, byte[]> out) throws IOException {
		FileInputStream in = null;
		try {
			in = new FileInputStream(zipFile);
			unzip(in, out);
		} finally {
			if(in != null) in.close();
		}
	}

	public static void zip(File folder, File zipFile) throws IOException {
		try(FileOutputStream out = new FileOutputStream(zipFile)) {
			zip(folder, out);
		}
	}
	
	/**
	 * Entries follow listRekRel order, so each folder entry, named with a trailing slash, precedes
	 * its files. Closing the ZipOutputStream at the end also closes zipStream.
	 */
	public static void zip(File folder, OutputStream zipStream) throws IOException {
		int BUFFER = 2048;
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(zipStream));
		byte[] buffer = new byte[BUFFER];
		String[] files = listRekRel(folder, true);
		for(int i = 0; i < files.length; i++) {
			File f = new File(folder.getAbsolutePath() + File.separator + files[i]);
			String fe = files[i].replace('\\', '/'); // zip does not like windows paths
			if(f.isDirectory()) out.putNextEntry(new ZipEntry(fe + "/"));
			else {
				BufferedInputStream in = null;
				try {
					in = new BufferedInputStream(new FileInputStream(f), BUFFER);
					out.putNextEntry(new ZipEntry(fe));
					int count;
					while((count = in.read(buffer))!=-1) out.write(buffer, 0, count);
				} finally {
					try{
						in.close();
					} catch(Exception e){
					}
				}
				out.closeEntry();
			}
		}
		out.close();
	}	

	/**
	 * An empty array becomes an entry without data; it is left open because the next putNextEntry
	 * or the final close finishes it. Entries follow the map's iteration order, and zipStream is
	 * closed at the end.
	 */
	public static void zip(Map<String, byte[]> content, OutputStream zipStream) throws IOException {
		ZipOutputStream out = new ZipOutputStream(zipStream);
		Iterator<Map.Entry<String, byte[]>> itr = content.entrySet().iterator();
		while(itr.hasNext()){
			Map.Entry<String, byte[]> entry = itr.next();
			String key = entry.getKey();
			byte[] val = entry.getValue();
			if(val.length == 0){
				out.putNextEntry(new ZipEntry(key));
				continue;
			}
			out.putNextEntry(new ZipEntry(key));
			out.write(val);
			out.closeEntry();
		}
		out.close();
	}

	/**
	 * Moves the file into the root of an existing archive under its bare name, replacing any entry
	 * of that name; the source file is gone afterwards. Backslashes become slashes so the name can
	 * be cut after the last slash: C:\in\a.dcm is stored as /a.dcm. Closing the zip file system
	 * writes the change.
	 */
	public static void appendToZip(String zipFile, String file) throws IOException {
		zipFile = zipFile.replace("\\", "/");
		file = file.replace("\\", "/");
		Path zipFilePath = Paths.get(zipFile);
		Path filePath = Paths.get(file);
		try(FileSystem s = FileSystems.newFileSystem(zipFilePath, null)) {
			Path fileNoPath = s.getPath("/" + file.substring(file.lastIndexOf("/") + 1));
			Files.move(filePath, fileNoPath, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * Like zip(Map, OutputStream), except that each value may be a File, whose content is read
	 * fully into memory, or a byte array.
	 */
	public static void zipFlex(Map<String, ? extends Object> content, OutputStream zipStream) throws IOException {
		ZipOutputStream out = new ZipOutputStream(zipStream);
		Iterator<? extends Map.Entry<String, ? extends Object>> itr = content.entrySet().iterator();
		while(itr.hasNext()){
			Map.Entry<String, ? extends Object> entry = itr.next();
			String key = entry.getKey();
			Object val = entry.getValue();
			byte[] byt = null;
			if(val instanceof File) byt = readFile((File) val);
			else if(val instanceof byte[]) byt = (byte[]) val;
			if(byt.length == 0){
				out.putNextEntry(new ZipEntry(key));
				continue;
			}
			out.putNextEntry(new ZipEntry(key));
			out.write(byt);
			out.closeEntry();
		}
		out.close();
	}
	
	/**
	 * Returns file itself when it is null, empty, or its first line has no start token. Otherwise
	 * the text up to the next closing brace is the referenced path, which replaceFilePath combines
	 * with file's absolute path and basePath. A start token without a closing brace raises an
	 * IOException.
	 */
	public static File fileReferenced(File file, String basePath) throws IOException{
		File fileReferenced = file;
		if(file != null){
			String filePath = file.getAbsolutePath();
			BufferedReader bufferedReader = null;
			try{
				bufferedReader = new BufferedReader(new FileReader(file));
				// only the first line is examined
				String line = bufferedReader.readLine();
				if(line != null){
					int indexTokenStart = line.indexOf(TOKEN_REF_FILE_START);
					if(indexTokenStart >= 0){
						int indexTokenEnd = line.indexOf(TOKEN_REF_FILE_END, indexTokenStart + TOKEN_REF_FILE_START_LENGTH);
						if(indexTokenEnd < 0){
							throw new IOException("Malformed pattern specified in referenced File: '" + line + "'");
						}
						String pathToReferencedFile = line.substring(indexTokenStart + TOKEN_REF_FILE_START_LENGTH, indexTokenEnd);
						String filePathToUse = replaceFilePath(filePath, pathToReferencedFile, basePath);
						fileReferenced = new File(filePathToUse);
					}
				}
			} finally{
				if(bufferedReader != null){
					bufferedReader.close();
				}
			}
		}
		return fileReferenced;
	}
	
	/**
	 * Returns null for a null or blank replacement. Without a basePath, or when basePath does not
	 * occur in filePathToReplace, the replacement is returned as is. Otherwise everything after
	 * the first basePath is swapped for it: /data/in/a.ref with basePath /data/ and replacement
	 * sub/b.dcm gives /data/sub/b.dcm.
	 */
	public static String replaceFilePath(String filePathToReplace, String filePathToReplaceWith, String basePath) throws IOException{
		String replaced = null;
		if(filePathToReplaceWith != null && !filePathToReplaceWith.trim().isEmpty()){
			String filePathToUse = filePathToReplaceWith;
			// if base path is set, the part of the path after basePath is replaced by the referenced path.
			// Otherwise the referenced path is used as it is.
			if(basePath != null && !basePath.trim().isEmpty()){
				int indexBasePath = filePathToReplace.indexOf(basePath);
				if(indexBasePath >= 0){
					String toReplace = filePathToReplace.substring(indexBasePath + basePath.length());
					filePathToUse = filePathToReplace.replace(toReplace, filePathToReplaceWith);
				}					
			}
			replaced = filePathToUse;
		}
		return replaced;
	}


}
