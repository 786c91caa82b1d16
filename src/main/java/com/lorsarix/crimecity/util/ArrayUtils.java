package com.lorsarix.crimecity.util;

/**
 * Util class containing helper methods for dealing with arrays
 */

public class ArrayUtils {

	private ArrayUtils() {
	};
	/**
	 * Linear scan using equals on each element; a null element throws NullPointerException, and a
	 * null needle never matches.
	 */
	public static boolean inArray(String[] array, String needle)
	{
	    for(String element : array)
	    {
	        if(element.equals(needle))
	            return true;
	    }
	    return false;
	}
}
