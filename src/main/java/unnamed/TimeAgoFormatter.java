package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.lorsarix.crimecity.R;

public final class TimeAgoFormatter {

    /**
     * Formats the difference between two times in milliseconds into a (readable) String indicating the
     * number of seconds, minutes, hours or days ago.
     *
     * @param context The context we're being called in
     * @param fromTime The 'x' in 'x time ago'. This and gameTime's difference will determine value of 'x'.
     * @param gameTime The 'y' in 'x time ago'. This and fromTime's difference will determine value of 'x'.
     *
     * @return The time formatted into a time ago format.
     */
    public static String formatTimeDifference(Context context, long fromTime, long gameTime) {
        return formatTimeAgoResources(context.getResources(), (int)((fromTime - gameTime)/1000), false);
    }

    public static String formatTimeAgo(Context c, int seconds, boolean isCallback) {
        return formatTimeAgoResources(c.getResources(), seconds, isCallback);
    }

    /**
     * Uses the Resources api to pull out the time ago strings.
     *
     * @param res Resources so we can pull strings.
     * @param timeDiffInSeconds The time difference in seconds.
     */
    private static String formatTimeAgoResources(Resources res, int timeDiffInSeconds, boolean isCallback) {
        final int quantity = timeDiffInSeconds;

        if (quantity < 0) {
            if (isCallback) {
                return "a minute ago";
            } else return (0 + " " + res.getString(R.string.seconds_ago));
        } else if (quantity < 60) {
            if (isCallback) {
                return "a minute ago";
            } else
                return res.getQuantityString(net.talveren.uilib.R.plurals.time_ago_second, timeDiffInSeconds, timeDiffInSeconds);
        }

        final int minutes = quantity / 60;
        if (minutes < 60) {
        	return res.getQuantityString(net.talveren.uilib.R.plurals.time_ago_minute, minutes, minutes);
        }

        final int hours = minutes / 60;
        if (hours < 24) {
        	return res.getQuantityString(net.talveren.uilib.R.plurals.time_ago_hour, hours, hours);
        }

        final int days = hours / 24;
        return res.getQuantityString(net.talveren.uilib.R.plurals.time_ago_day, days, days);
    }
}
