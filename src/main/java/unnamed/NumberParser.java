package unnamed;

import android.text.TextUtils;

/**
 * Class to parse primitive numbers.
 *
 * This class ignores errors (will return the given default value if it can't parse the string
 * as a number). Additionally, this class also strips out any number formatting that may be
 * present in the string.
 *
 */
public final class NumberParser {
	/** Debug tag. */
	private static final String tag = NumberParser.class.getSimpleName();
	
	/**
	 * Hide the constructor.
	 */
	private NumberParser() {
		// No instantiation allowed.
	}
	
	/**
	 * Parse an int without the exception.  Returns defaultValue if unable to parse.
	 *
	 * @param s String with an Integer already in it
	 * @return int value represented by the String
	 */
	public static int parseIntOrDefault(String s, int defaultValue) {
		try {
			// Strip out number formatting.
			s = stripNumberFormatting(s);			
			// Any failure, including null input or overflow such as "3,000,000,000", returns
			// defaultValue.
			return Integer.parseInt(s);
		} catch (Exception e) {			
			return defaultValue;
		}
	}


	/**
	 * Parse a long without the exception.  Returns defaultValue if unable to parse.
	 *
	 * @param s String with a Long already in it
	 * @return long value represented by the String
	 */
	public static long parseLongOrDefault(String s, long defaultValue) {
		try {
			// Strip out number formatting.
			s = stripNumberFormatting(s);
			return Long.parseLong(s);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	
	/**
	 * Parse a float without the exception.  Returns defaultValue if unable to parse.
	 *
	 * @param s String with a Float already in it
	 * @return float value represented by the String
	 */
	public static float parseFloatOrDefault(String s, float defaultValue) {
		try {
			// Strip out number formatting.
			s = stripNumberFormatting(s);
			return Float.parseFloat(s);
		} catch (Exception e) {
			return defaultValue;
		}
	}
	

	/**
	 * Parse a double without the exception.  Returns defaultValue if unable to parse.
	 *
	 * @param s String with a Double already in it
	 * @return double value represented by the String
	 */		
	public static double parseDoubleOrDefault(String s, double defaultValue) {
		try {
			// Strip out number formatting.
			s = stripNumberFormatting(s);
			return Double.parseDouble(s);
		} catch (Exception e) {
			return defaultValue;
		}
	}
	

	/**
	 * Strip any number formatting from a string.
	 *
	 * @param s The string to strip number formatting from.
	 * @return String with all whitespace, commas and percent signs removed, or null if s is empty.
	 */
	private static String stripNumberFormatting(String s) {
		// Null and "" both become null, which then makes the parse call throw and return the
		// default.
		if (!TextUtils.isEmpty(s)) {
			// Remove commas, whitespace and percent signs.
			s = s.replaceAll(",|\\s+|%", "");
		} else {
			s = null;
		}		
		return s;
	}
}
