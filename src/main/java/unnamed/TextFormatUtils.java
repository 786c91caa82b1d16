/*
 * Turns counts, durations and discounts into display strings. Grouped digits come from
 * numberFormat. K/M/B/T abbreviations come from string resources filled by formatSignificant, and
 * units come from the application context's resources. fitTextWithPadding separately sizes a
 * TextView's text to its measured bounds, retrying until layout has measured it.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import jp.talveren.rpgplus.RPGPlusApplication;

/**
 * Utility class to format text into a standard-looking way (e.g. large numbers with appropriate suffixes, large numbers
 * with comma separators, etc.).
 */
public final class TextFormatUtils {

    /**
     * Groups digits in threes, for example 1234567 becomes 1,234,567.
     */
    private static final NumberFormat numberFormat = new DecimalFormat("###,###,###");
    /**
     * The @ pattern gives at least one and at most four significant digits, for example 12.34
     * becomes 12.34 and 250.0 becomes 250.
     */
    private static final NumberFormat significantFormat = new DecimalFormat("@###"); // up to four significant digits

    public static final float ONE_THOUSAND = 1e3f;
    public static final float ONE_MILLION = 1e6f;

    public static String formatCount(long count) {
        return numberFormat.format(count);
    }

    public static String formatAbbreviated(long actualValue, boolean abbreviated) {
        String displayString;
        if (abbreviated) {
            // The bounds are strict, so exactly 1,000 and exactly 1,000,000 both fall through to
            // grouped formatting. Example: 2,500,000 becomes 2.50M and 3,000,000 becomes 3.00M,
            // trimmed to 3M.
            if (actualValue > ONE_MILLION) {
                displayString = String.format("%.2fM", ((float) actualValue / ONE_MILLION));
                if (displayString.endsWith(".00M")) {
                    displayString = displayString.substring(0, displayString.length() - 4) + "M";
                }
            } else if (actualValue > 1000 && actualValue < ONE_MILLION) {
                displayString = String.format("%.2fK", ((float) actualValue / ONE_THOUSAND));
                if (displayString.endsWith(".00K")) {
                    displayString = displayString.substring(0, displayString.length() - 4) + "K";
                }
            } else {
                displayString = formatCount(actualValue);
            }
        } else {
            displayString = formatCount(actualValue);
        }
        return displayString;
    }

    public static String formatThousandsOrMillions(long count) {
        // 10e3 is 10,000, so 9,999 prints as 9,999 while 12,340 becomes 12.34 inserted into
        // n_thousands.
        if (count < 10e3) {
            // anything less than 10K is formatted with commas, for example: 3,123 and 9,999
            return numberFormat.format(count);
        } else {
            Context resources = RPGPlusApplication.getAppContext();

            String formattedCurrency;
            if (count < ONE_MILLION) {
                float numThousands = (float) count / ONE_THOUSAND;
                formattedCurrency = resources.getString(R.string.n_thousands, formatSignificant(numThousands));
            } else if (count < 1e9f) {
                float numMillions = (float) count / ONE_MILLION;
                formattedCurrency = resources.getString(R.string.n_millions, formatSignificant(numMillions));
            } else {
                // At a billion and above the count stays in millions but drops the decimals. For
                // example, 2,500,000,000 passes 2500 to n_millions.
                int numMillions = (int) Math.floor((float) count / ONE_MILLION);
                formattedCurrency = resources.getString(R.string.n_millions, Integer.toString(numMillions));
            }
            return formattedCurrency;
        }
    }

    public static String formatWithBillions(long count) {
        String formattedCurrency;

        // Bands are under 1e3 grouped, then thousands and millions with up to four significant
        // digits, then floored billions and trillions. For example, 3,700,000,000 gives 3 in
        // n_billions.
        if (count < 1e3) {
            formattedCurrency = numberFormat.format(count);
        } else {
            Context resources = RPGPlusApplication.getAppContext();
            if (count < ONE_MILLION) {
                float numThousands = (float) count / ONE_THOUSAND;
                formattedCurrency = resources.getString(R.string.n_thousands, formatSignificant(numThousands));
            } else if (count < 1e9f) {
                float numMillions = (float) count / ONE_MILLION;
                formattedCurrency = resources.getString(R.string.n_millions, formatSignificant(numMillions));
            } else if (count < 1e12f) {
                int numMillions = (int) Math.floor((float) count / 1e9f);
                formattedCurrency = resources.getString(R.string.n_billions, Integer.toString(numMillions));
            } else {
                int numTrillions = (int) Math.floor((float) count / 1e12f);
                formattedCurrency = resources.getString(R.string.n_trillions, Integer.toString(numTrillions));
            }
        }

        return formattedCurrency;
    }

    private static String formatSignificant(float number) {
        return significantFormat.format(number);
    }

    /**
     * Parses grouped digits back to a long, for example 1,234 becomes 1234. A ParseException
     * prints its trace and yields 0.
     */
    public static long parseCount(String number) {
        Number parsed = null;
        try {
            parsed = numberFormat.parse(number);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsed == null ? 0 : parsed.longValue();
    }

    public static void fitText(final TextView view, final int padding) {
        fitTextWithPadding(view, padding, 0);
    }

    public static void fitTextWithPadding(final TextView view, final int paddingHorizontal, final int paddingVertical) {
        String text = view.getText().toString();

        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();

        // An unmeasured view retries every 100 ms on a Handler bound to the calling thread's
        // looper, until both sizes are non-zero.
        if (measuredWidth == 0 || measuredHeight == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fitTextWithPadding(view, paddingHorizontal, paddingVertical);
                }
            }, 100);
            return;
        }

        int texFitAvailableWidth = measuredWidth - paddingHorizontal;
        int textFitAvailableHeight = measuredHeight - paddingVertical;

        float textWidth = view.getPaint().measureText(text);
        // Tries sizes 1 to 90 and steps back one at the first size whose single-line width or line
        // height overflows. If nothing overflows, the size stays 90, and if size 1 already
        // overflows, it ends at 0.
        for (float textFitTestSize = 1f; textFitTestSize <= 90f; textFitTestSize += 1f) {
            view.setTextSize(textFitTestSize);
            textWidth = view.getPaint().measureText(text);
            int textHeight = view.getLineHeight();

            if (textWidth > texFitAvailableWidth || textHeight > textFitAvailableHeight) {
                view.setTextSize(textFitTestSize - 1f);

                break;
            }
        }
        view.setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Formats the given hours as a single rounded unit: hours, minutes or seconds.
     */
    public static String formatHours(float hours) {
        String formattedTime;

        if (hours < 0) {
            formattedTime = "0 " + RPGPlusApplication.getAppContext().getString(R.string.seconds);
        } else {
            // Hours round half up from 30 minutes. Example: 1.6 h gives 5760 s and 2 hours. 0.4 h
            // gives 1440 s, 0 hours and 24 minutes. 0.005 h gives 18 s, which rounds to 0 minutes
            // and shows 18 seconds.
            int seconds = (int) Math.floor(hours * 3600f);
            int roundedHours = (seconds + 1800) / 3600;
            if (roundedHours > 0) {
                formattedTime = roundedHours + " " + RPGPlusApplication.getAppContext().getString(R.string.hours);
            } else {
                int remainingSeconds = seconds % 3600;
                int roundedMinutes = (remainingSeconds + 30) / 60;
                if (roundedMinutes > 0) {
                    formattedTime = roundedMinutes + " " + RPGPlusApplication.getAppContext().getString(R.string.minutes);
                } else {
                    int roundedSeconds = seconds % 60;
                    formattedTime = roundedSeconds + " " + RPGPlusApplication.getAppContext().getString(R.string.seconds);
                }
            }
        }
        return formattedTime;
    }

    public static String formatMinutes(int minutes) {
        Context context = RPGPlusApplication.getAppContext();
        // Example: 135 gives the combined string with 2 and 15, 120 gives the n_hour plural for 2,
        // and 45 gives the n_minute plural for 45.
        int remainingMinutes = minutes % 60;
        int hours = minutes / 60;
        if (hours > 0 && remainingMinutes > 0) {
            return context.getString(R.string.n_hour_and_m_minute, hours, remainingMinutes);
        } else if (hours > 0) {
            return context.getResources().getQuantityString(R.plurals.n_hour, hours, hours);
        } else {
            return context.getResources().getQuantityString(R.plurals.n_minute, remainingMinutes, remainingMinutes);
        }
    }

    public static String formatSalesOff(long salePrice, long originalPrice) {
        // A zero sale price is shown as 100 percent off. Otherwise the percent is truncated, for
        // example 70 against 300 gives 76.
        if (salePrice == 0) {
            return RPGPlusApplication.getAppContext().getString(R.string.item_sales_off, 100);
        } else {
            return RPGPlusApplication.getAppContext().getString(R.string.item_sales_off, (int) (100 - (((float) salePrice / (float) originalPrice) * 100)));
        }
    }
}
