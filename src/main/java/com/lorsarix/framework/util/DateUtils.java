/*
 * Turns the milliseconds between two timestamps into a localized plural phrase, choosing seconds,
 * minutes, hours or days by the first unit whose count stays under its limit.
 */
package com.lorsarix.framework.util;

import android.content.Context;

import jp.talveren.framework.R;

public class DateUtils {

	private DateUtils() {
		// disable instantiation
	}

	public static String formatTimeAgo(Context context, long now, long then) {
		String newsTimeText = "";

		// time ago
		int newsTime = (int) ((now - then) / 1000);

		// eg. Say "30 seconds ago"
		if (newsTime < 60) {
			newsTimeText = context.getResources().getQuantityString(R.plurals.time_ago_second, newsTime, newsTime);

			// Say "40 minutes ago"
		} else if ((newsTime = newsTime / 60) < 60) {
			newsTimeText = context.getResources().getQuantityString(R.plurals.time_ago_minute, newsTime, newsTime);

			// Say "5 hours ago"
		} else if ((newsTime = newsTime / 60) < 24) {
			// Each else-if condition reassigns newsTime to the next unit. For example, 7,500,000
			// ms gives 7500 s, then 125 min, then 2 h, which lands in this branch.
			newsTimeText = context.getResources().getQuantityString(R.plurals.time_ago_hour, newsTime, newsTime);

			// Say "2 days ago"
		} else {
			newsTime = newsTime / 24;
			newsTimeText = context.getResources().getQuantityString(R.plurals.time_ago_day, newsTime, newsTime);

		}

		return newsTimeText;
	}
}
