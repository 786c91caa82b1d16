/*
 * Holds a news feed mapped from JSON and answers questions about it using a last-read timestamp
 * kept in the game's preferences, not in the feed itself. hasNewStories and getNewCount each read
 * that timestamp once and ask every feed entry whether it is new relative to it. getPlayerWalls
 * turns the wall-post entries of the feed into player walls.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.datamodel.newsfeed.CCFeed;
import com.lorsarix.crimecity.datamodel.newsfeed.CCWallPostNewsFeedEntry;
import com.lorsarix.crimecity.game.Game;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCNewspaper {

	@JsonProperty("explicitType")
	public String mExplicitType;

	@JsonProperty("feed")
	public ArrayList<CCFeed> mFeed = new ArrayList<CCFeed>();

	@JsonProperty("time_last_read")
	public Date mTimeLastRead;

	/**
	 * Reads the value stored under "newsReadTime", or 0 when nothing has been stored;
	 * mTimeLastRead plays no part in this.
	 */
	public long getLastReadTime() {
		return Game.preferences().getLong("newsReadTime", 0);
	}

	public boolean hasNewStories() {

		boolean retVal = false;

		if ((mFeed != null) && (!mFeed.isEmpty())) {

			long lastReadTime = getLastReadTime();

			Iterator<CCFeed> iterator = mFeed.iterator();
			while (iterator.hasNext()) {
				CCFeed feedItem = iterator.next();
				// Stops at the first entry that counts as new, so one such entry is enough for
				// true; a null or empty feed gives false without reading preferences.
				if (feedItem.isNew(lastReadTime)) {
					retVal = true;
					break;
				}
			}
		}
		return retVal;
	}

	public int getNewCount() {

		int retVal = 0;

		if ((mFeed != null) && (!mFeed.isEmpty())) {

			long lastReadTime = getLastReadTime();

			Iterator<CCFeed> iterator = mFeed.iterator();
			while (iterator.hasNext()) {
				CCFeed feedItem = iterator.next();
				if (feedItem.isNew(lastReadTime)) {
					retVal++;
				}
			}
		}
		return retVal;
	}

	public ArrayList<CCPlayerWall> getPlayerWalls() {
		ArrayList<CCPlayerWall> retVal = new ArrayList<CCPlayerWall>();

		Iterator<CCFeed> iterator = mFeed.iterator();
		while (iterator.hasNext()) {
			CCFeed feedItem = iterator.next();
			if (feedItem instanceof CCWallPostNewsFeedEntry) {
				retVal.add(((CCWallPostNewsFeedEntry) feedItem).toPlayerWall());
			}
		}

		return retVal;
	}
}
