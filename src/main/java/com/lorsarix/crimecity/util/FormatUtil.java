package com.lorsarix.crimecity.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * Util class containing helper methods for dealing with Strings
 */

public class FormatUtil {

	/**
	 * The pattern groups digits with separators of the default locale; a DecimalFormat instance is
	 * not thread safe.
	 */
	private static final NumberFormat decimalFormatWithComma = new DecimalFormat("###,###,###");
	
	/**
	 * Format a number of <code>long</code> type into a appropriate display format for different locale
	 * 
	 * @param num
	 *            : the number of long type
	 * @return : formatted number string depends on locale of the device
	 */
	public static String formatNumberToLocalCurrency(long num) {

		return decimalFormatWithComma.format(num);
	}

	/**
	 * Text that cannot be parsed gives 0, so a real zero cannot be told apart from a parse
	 * failure.
	 */
	public static long readNumberFromLocalCurrencyString(String formattedString) {
		Number val = null;
		try {
			val = decimalFormatWithComma.parse(formattedString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (val == null)
			return 0;
		return val.longValue();
	}
	
	/**
	 * Scale the text in view to make it display on a given view properly
	 */
	public static void scaleTextInView( TextView tv, int widthPadding ) {
		scaleTextInView(tv, widthPadding, 0 );
	}
	
	/**
	 * Scale the text in view to make it display on a given view properly
	 */
	public static void scaleTextInView( TextView tv, int widthPadding, int heightPadding ) {
		String text = tv.getText().toString();
        Context context = tv.getContext();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		float minFontSize = 1;
		float maxFontSize = 30;
		float stepFontSize = 1;
		float currTextSize = minFontSize;
		
		// The padding is divided by the density before it is subtracted, while the measured text
		// width is multiplied by it below.
		int maxWidth	= tv.getMeasuredWidth() - Math.round((float)widthPadding / metrics.density);
		int maxHeight	= tv.getMeasuredHeight() - Math.round((float)heightPadding / metrics.density);
		tv.getPaint().measureText(text);
        float textWidth;
		
		// Grow the font size until the text no longer fits the available area
		while( currTextSize <= maxFontSize )
		{
			tv.setTextSize( currTextSize );
			textWidth = tv.getPaint().measureText(text) * metrics.density;
			if ( 	textWidth >= maxWidth ||
              		tv.getLineHeight() >= maxHeight )
			{
				tv.setTextSize( Math.max( minFontSize, currTextSize - stepFontSize ) );
				break;
			}
			currTextSize += stepFontSize;
		}
		tv.setGravity( Gravity.CENTER_VERTICAL );
	}

	public static String secondsToTimeString(int aSeconds) {
		// Negative input is clamped to zero.
		if (aSeconds <= 0)
			aSeconds = 0;
		int hours = aSeconds / 3600;
		int minutes = (aSeconds % 3600) / 60;
		int seconds = aSeconds % 60;
		// Up to 23 hours show hours, minutes and seconds; from 24 hours on, days are shown, so
		// 90000 seconds gives "1d01h00m00s".
		if (hours < 24)
			return String.format("%02dh%02dm%02ds", hours, minutes, seconds);
		return String.format("%dd%02dh%02dm%02ds", hours / 24, hours % 24, minutes, seconds);
	}

}
