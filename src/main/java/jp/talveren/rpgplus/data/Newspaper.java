/*
 * Keeps a list of feed entries and answers questions about it: which entries are system, AcFeed or
 * other entries, how many are newer than the last stored read time, and which wall posts it holds.
 * parse fills the list from a streaming parser, turning each JSON array element into a Feed
 * through RPGPlusJsonParser.getCCFeed. The read time lives in preferences, so each query reads it
 * again rather than caching it.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.data.util.RPGPlusJsonParser;

import unnamed.Game;

public class Newspaper implements RPGJsonStreamParser {
    private static final String TAG = Newspaper.class.getSimpleName();

    @JsonProperty("feed")
    public ArrayList<Feed> mFeed = new ArrayList<Feed>();

    public long getLastReadTime() {
        // Falls back to 0 when newsReadTime was never stored, so isNew is then checked against
        // time zero.
        return Game.getPrefsService().getLong("newsReadTime", 0L);
    }

    public List<Feed> getSystemFeeds() {
        List<Feed> systemFeeds = new ArrayList<Feed>();
        for (Feed feed : mFeed) {
            if (feed instanceof SystemNewsFeedEntry) {
                systemFeeds.add(feed);
            }
        }
        return systemFeeds;
    }

    public List<Feed> getAllianceFeeds() {
        List<Feed> allianceFeeds = new ArrayList<Feed>();
        for (Feed feed : mFeed) {
            if (feed instanceof AcFeed) {
                allianceFeeds.add(feed);
            }
        }
        return allianceFeeds;
    }

    /**
     * Takes every entry that getSystemFeeds leaves out, so the two lists together cover mFeed
     * exactly once.
     */
    public List<Feed> getOtherFeeds() {
        List<Feed> otherFeeds = new ArrayList<Feed>();
        for (Feed feed : mFeed) {
            if (!(feed instanceof SystemNewsFeedEntry)) {
                otherFeeds.add(feed);
            }
        }
        return otherFeeds;
    }

    public boolean hasNewStories() {
        if (mFeed == null || mFeed.isEmpty()) {
            return false;
        }
        long lastReadTime = getLastReadTime();
        for (Feed feed : mFeed) {
            if (feed.isNew(lastReadTime)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the preference once per call and counts each entry whose isNew is true; hasNewStories
     * applies the same test but stops at the first hit.
     */
    public int getNewCount() {
        if (mFeed == null || mFeed.isEmpty()) {
            return 0;
        }
        int result = 0;
        long lastReadTime = getLastReadTime();
        for (Feed feed : mFeed) {
            if (feed.isNew(lastReadTime)) {
                ++result;
            }
        }
        return result;
    }

    public ArrayList<PlayerWall> getPlayerWalls() {
        ArrayList<PlayerWall> walls = new ArrayList<PlayerWall>();
        for (Feed feed : mFeed) {
            if (feed instanceof WallPostNewsFeedEntry) {
                walls.add(((WallPostNewsFeedEntry) feed).toPlayerWall());
            }
        }
        return walls;
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        String fieldName;
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            // Get the current field name
            fieldName = jp.getCurrentName();
            // Get the value to the current field
            jp.nextToken();
            if ("feed".equals(fieldName)) {
                if (jp.getCurrentToken() != JsonToken.VALUE_NULL) {
                    // Each nextToken moves onto the next element's first token, and readValueAs
                    // consumes the whole element as a tree, so the loop ends on the array's
                    // END_ARRAY. Entries are appended to the existing list, so parsing twice
                    // accumulates them; a null feed leaves the list untouched.
                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        JsonNode node = jp.readValueAs(JsonNode.class);
                        mFeed.add(RPGPlusJsonParser.getCCFeed(null, node));
                    }
                }
            } else {
                JsonParserSupport.logUnusedField(fieldName, TAG);
                jp.skipChildren();
            }
        }
    }
}
