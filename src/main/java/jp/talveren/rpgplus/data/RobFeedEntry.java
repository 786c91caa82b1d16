package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import unnamed.NumberParser;

/**
 * Base class used by both RobLostFeedEntry and RobWonFeedEntry, which receive data in the same format
 */
public abstract class RobFeedEntry extends PVPNewsFeedEntry {

    /**
     * Raw Structure building IDs: e.g. 2, or 3|7|9
     */
    public int[] mBuildingId;

    /**
     * Raw Structure Building Ids: turned into int[] due to the "|" delimiter; unparsable ids become -1
     */
    @JsonProperty("building_id")
    public void setBuildingId(String rawBuildingId) {
        // Without a "|" the whole string is parsed as one id, so "2" becomes [2] and "abc" becomes
        // [-1].
        if (rawBuildingId.contains("|")) {
            String[] ids = rawBuildingId.split("\\|");
            // A string of only delimiters, such as "|", splits to an empty array, so this branch
            // still leaves a single -1.
            if ((ids != null) && (ids.length > 0)) {
                mBuildingId = new int[ids.length];
                int i = 0;
                for (String id : ids) {
                    // Each piece is parsed on its own, so "3|x|9" becomes [3, -1, 9] and keeps its
                    // positions.
                    mBuildingId[i++] = NumberParser.parseIntOrDefault(id, -1);
                }
            } else {
                mBuildingId = new int[1];
                mBuildingId[0] = -1;
            }
        } else {
            mBuildingId = new int[1];
            mBuildingId[0] = NumberParser.parseIntOrDefault(rawBuildingId, -1);
        }
    }

}
