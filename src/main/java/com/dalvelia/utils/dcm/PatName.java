/*
 * Returns the text before the first caret, the whole entry when there is none, or null for null.
 */
package com.dalvelia.utils.dcm;

public class PatName {

	public static String parseFamilyName(String entry) {
		if(entry == null) return null;
		int famEnd = entry.indexOf("^");
		if(famEnd == -1) famEnd = entry.length();

		return entry.substring(0, famEnd);
	}

}
