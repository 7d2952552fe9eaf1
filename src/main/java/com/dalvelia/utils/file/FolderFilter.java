package com.dalvelia.utils.file;

import java.io.File;
import java.io.FileFilter;

/**
 * FileFilter accepting only directories, for listFiles or the recursive FileUtils helpers.
 */
public class FolderFilter implements FileFilter {

	@Override
	public boolean accept(File pathname) {
		return pathname.isDirectory();
	}

}
