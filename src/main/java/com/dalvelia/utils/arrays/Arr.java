package com.dalvelia.utils.arrays;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * collection of basic array functions
 */
public class Arr
{
	public static final String DELIMITER = ",";

	/**
	 * Search index of an array
	 *
	 * @param arr int array
	 * @param val value
	 * @return position or -1, if not found
	 */
	public static int find(int[] arr, int val)
	{
		// Returns the first matching index; a null array throws.
		for (int i = 0; i < arr.length; i++)
		{
			if (arr[i] == val) return i;
		}
		return -1;
	}

	/**
	 * A null entry matches only a null val. Other entries are compared with their own equals. The
	 * array itself must not be null.
	 */
	public static boolean contains(Object[] arr, Object val)
	{
		for (Object ele : arr)
		{
			if (ele == null)
			{
				if (val == null) return true;
			}
			else
			{
				if (ele.equals(val)) return true;
			}
		}
		return false;
	}

	/**
	 * Unboxing a null element throws NullPointerException.
	 */
	public static int[] toArray(List<Integer> vals)
	{
		int[] arr = new int[vals.size()];
		for (int i = 0; i < vals.size(); i++) arr[i] = vals.get(i);
		return arr;
	}
	
	/**
	 * Convert an String[] to a delimited String for example for database access.
	 * Uses default delimiter ',' and skips empty or null-Strings
	 * 
	 * @param array The array to convert to a delimited String. value are concatenated using delimiter
	 * @return Array entries delimited String
	 */
	public static String convertArrayToDelimitedString(String[] array)
	{
		return convertArrayToDelimitedString(array, DELIMITER, true);
	}
	
	/**
	 * Convert an String[] to a delimited String for example for database access.
	 * Skips empty or null-Strings
	 * 
	 * @param array The array to convert to a delimited String
	 * @param delimiter The result String is made by the delimiter between the values in the array
	 * @return Array entries delimited String
	 */
	public static String convertArrayToDelimitedString(String[] array, String delimiter)
	{
		return convertArrayToDelimitedString(array, delimiter, true);
	}

	/**
	 * See {@link #convertArrayToDelimitedString(String[])}
	 * 
	 * @param array
	 * @param skipInvalid Skip empty or null values in array?
	 */
	public static String convertArrayToDelimitedString(String[] array, boolean skipInvalid)
	{
		return convertArrayToDelimitedString(array, DELIMITER, skipInvalid);
	}
	
	/**
	 * See {@link #convertArrayToDelimitedString(String[], String)}
	 * 
	 * @param array
	 * @param delimiter
	 * @param skipInvalid Skip empty or null values in array?
	 */
	public static String convertArrayToDelimitedString(String[] array, String delimiter, boolean skipInvalid)
	{
		String string = null;
		
		// A null array or delimiter gives null, not an empty string.
		if (array == null || delimiter == null) return string;

		StringBuilder sb = new StringBuilder(0);
		
		// 1. Iterate over all elements
		for (int i = 0; i < array.length; i++) 
		{
			String current = array[i];
			
			// 2. Check, if ok
			if (skipInvalid && (current == null || current.trim().isEmpty())) {}
			else
			{
				// 3. Append delimiter; without skipping, every entry after the first gets one, also
				// after empty entries
				if (sb.length() > 0 || !skipInvalid && i > 0) sb.append(delimiter);

				// 4. Append entry
				sb.append(current);
			}
		}
		string = sb.toString();
		
		return string;
	}

	
	/**
	 * Return string entries, that are unique.
	 * 
	 * @param array
	 * @return
	 */
	public static String[] toUniqueEntries(String[] array)
	{
		// A null or empty input is returned as the same array, not a copy.
		String[] uniqueEntries = array;
		
		// 1. Check, if filtering makes sense
		if (array == null || array.length < 1) return uniqueEntries;

		// The result does not keep the input order, and a null entry is kept only once.
		Set<String> unique = new HashSet<String>(1);
		
		// 2. As set does not allow duplicate entries, just add to a set
		for (String current : array) unique.add(current);
		
		uniqueEntries = unique.toArray(new String[unique.size()]);
		
		return uniqueEntries;
	}
	
	/**
	 * Filter array entries from string array.
	 * 
	 * @param array The initial string array
	 * @param filterOut Array entries of this array will NOT be part of the result array
	 * @return
	 */
	public static String[] filterOut(String[] array, String[] filterOut)
	{
		String[] filteredEntries = array;
		
		// 1. Check, if filtering makes sense
		if (array == null || array.length < 1 || filterOut == null || filterOut.length < 1) return filteredEntries;
				
		List<String> list = new ArrayList<String>(1);

		// 2. Iterate over all elements
		for (String current : array) 
		{
			boolean doFilterOut = false;
			
			// 3. Check, if value is in filterOut
			for (String currentFilterOut : filterOut)
			{
				// filterOut must not contain null, or this call throws. Null entries in array are
				// kept unless they are removed by a later non-null filter.
				if (currentFilterOut.equals(current))
				{
					doFilterOut = true;
					break;
				}
			}
			
			if (!doFilterOut) list.add(current); // If not in filterOut, add value to result list
		}
		
		filteredEntries = list.toArray(new String[list.size()]);
		
		return filteredEntries;
	}
	
	/**
	 * Filter string array entries based on another string array using {@link MatchLogic#EQUALS}.
	 * 
	 * See {@link #filterIn(String[], String[], MatchLogic)}.
	 * 
	 * @param array
	 * @param filterIn
	 */
	public static String[] filterIn(String[] array, String[] filterIn)
	{
		return filterIn(array, filterIn, MatchLogic.EQUALS);
	}
	
	/**
	 * Filter string array entries based on another string array.
	 * 
	 * @param array The initial string array
	 * @param filterIn Array entries of this array will BE part of the result array
	 * @param matchLogic See {@link MatchLogic}
	 * @return
	 */
	public static String[] filterIn(String[] array, String[] filterIn, MatchLogic matchLogic)
	{
		String[] filteredEntries = array;
		
		// 1. Check, if filtering makes sense
		if (array == null || array.length < 1 || filterIn == null || filterIn.length < 1) return filteredEntries;
				
		List<String> list = new ArrayList<String>(1);

		// 2. Iterate over all elements
		for (String current : array) 
		{
			boolean doAddToResult = false;
			
			// 3. Check, if value is in filterIn
			for (String currentFilterIn : filterIn)
			{
				// matches gives false for null values, so null entries never pass this filter.
				if (matches(current, currentFilterIn, matchLogic))
				{
					doAddToResult = true;
					break;
				}
			}
			
			if (doAddToResult) list.add(current); // If matched by filterIn, add value to result list
		}
		
		filteredEntries = list.toArray(new String[list.size()]);
		
		return filteredEntries;
	}
	
	/**
	 * Does value match toMatch using a certain logic?
	 *  
	 * @param value
	 * @param toMatch
	 * @param matchLogic See {@link MatchLogic}
	 * @return true, if match, otherwise false
	 */
	public static boolean matches(String value, String toMatch, MatchLogic matchLogic)
	{
		boolean matches = false;

		// If values are invalid, return just that - no error
		if (value == null || toMatch == null) return matches;
		
		// matchLogic must not be null; the switch throws on null. It is only reached when both
		// strings are non-null.
		switch (matchLogic)
		{
			case EQUALS                 : matches = value.equals(toMatch); break;
			case EQUALS_IGNORE_CASE     : matches = value.equalsIgnoreCase(toMatch); break;
			case CONTAINS               : matches = value.contains(toMatch); break;
			case STARTS_WITH            : matches = value.startsWith(toMatch); break;
			case ENDS_WITH              : matches = value.endsWith(toMatch); break;
			default: break;
		}
		
		return matches;
	}

	
	/**
	 * Convert a String[] with int values to Integer[].
	 * 
	 * @param array The string array to convert that contains valid ints
	 * @return
	 */
	public static Integer[] toInt(String[] array)
	{
		Integer[] arrayInt = null;
		
		if (array != null)
		{
			arrayInt = new Integer[array.length];
			
			for (int i = 0; i< array.length; i++)
			{
				// A null or non-numeric entry throws NumberFormatException, and no partial array
				// is returned.
				arrayInt[i] = Integer.parseInt(array[i]);
			}
		}
		
		return arrayInt;
	}
	
	/**
	 * Convert primitive array to Java object wrapper array
	 * @param source
	 * @return
	 */
	public static Integer[] convertArrayIntToInteger(int[] source)
	{
		Integer[] target = new Integer[source.length];
		for (int i = 0; i < source.length; i++) target[i] = source[i];
		return target;
	}

	/**
	 * Convert primitive array to Java object wrapper array
	 * @param source
	 * @return
	 */
	public static Integer[][] convertArrayIntToInteger(int[][] source)
	{
		Integer[][] target = new Integer[source.length][];
		// Each row is converted on its own, so ragged rows keep their lengths; a null row throws.
		for (int i = 0; i < source.length; i++) target[i] = convertArrayIntToInteger(source[i]);
		return target;
	}

	public static void main(String[] args)
	{
		// convertArrayToDelimitedString 
		String[] stringArray = new String[5];
		stringArray[0] = " ";
		stringArray[1] = "Aaa";
		stringArray[3] = "Ca";
		stringArray[4] = " ";
		// The expected output is "Aaa,Ca": the blank entries and the null at index 2 are skipped.
		String converted = convertArrayToDelimitedString(stringArray, DELIMITER, true);
		System.out.println("convertArrayToDelimitedString: "+converted);

		// as int
		String[] arrayIntString = {"4","2","8","12"};
		Integer[] arrayInt = toInt(arrayIntString);
		System.out.println("StringArray: "+Arrays.toString(arrayIntString));
		System.out.println("IntArray: "+Arrays.toString(arrayInt));

	}

	/**
	 * Compare string entries containing logic
	 */
	public static enum MatchLogic
	{
		EQUALS,
		EQUALS_IGNORE_CASE,
		CONTAINS,
		STARTS_WITH,
		ENDS_WITH;
	}
}
