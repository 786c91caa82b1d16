package jp.talveren.uilib.utils;

import android.widget.ProgressBar;

import java.math.BigDecimal;

/**
 * Utilities relating to Android {@link ProgressBar} widgets.
 *
 */
public abstract class ProgressBarUtil {

	private ProgressBarUtil() {
	}

	/**
	 * The maximum value for progress bars; this is arbitrary, and only the progress/max ratio matters.
	 */
	private static int maxProgress = 10000;

	/**
	 * To allow better precision in Double.doubleValue(), compute with this number more decimal places, then throw away the extraneous decimal places.
	 */
	private static int decimalPlaces = (int) Math.log10(maxProgress) + 1;

	/**
	 * Updates a progress bar to the given values.
	 */
	public static void updateProgressBar(final ProgressBar progressBar, final long numerator, final long denominator) {
		progressBar.setMax(maxProgress);

		if (denominator > 0) {
			double portion = new BigDecimal(numerator).divide(new BigDecimal(denominator), decimalPlaces, BigDecimal.ROUND_HALF_UP).doubleValue();

			// clamp so the bar fills entirely if full or over full
			portion = Math.max(0, Math.min(portion, 1));

			progressBar.setProgress((int) ((portion) * maxProgress));
		} else {
			progressBar.setProgress(0);
		}
	}

}
