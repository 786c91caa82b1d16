/*
 * Base for rob news entries that adds building IDs parsed from the JSON building_id string, which
 * may hold one number or several numbers separated by pipes.
 */
package com.lorsarix.crimecity.datamodel.newsfeed;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Abstract class meant to store some data common to Rob Feed entries.
 *
 */
public abstract class CCRobFeedEntry extends CCPVPNewsFeedEntry {

    /**
     * Set by setBuildingId. Any part that fails to parse is stored as -1.
     */
    public int[] mBuildingId;

    @JsonProperty("building_id")
    public void setBuildingId(String building_id) {
        // Example: "12|x|5" yields {12, -1, 5}, and "7" yields {7}.
        if (building_id.contains("|")) {
            String[] numbers = building_id.split("\\|");

            // split drops trailing empty strings, so "|" alone gives an empty array and falls back
            // to {-1}.
            if (numbers == null || numbers.length < 1) {
                mBuildingId = new int[1];
                mBuildingId[0] = -1;
            } else {
                mBuildingId = new int[numbers.length];
                int i = 0;
                for (String n : numbers) {
                    try {
                        Integer j = Integer.parseInt(n);
                        mBuildingId[i] = (j == null) ? -1 : j;
                    }
                    catch (NumberFormatException nfe) {
                        mBuildingId[i] = -1;
                    }

                    i++;
                }

            }
        } else {
            mBuildingId = new int[1];

            try {
                Integer i = Integer.parseInt(building_id);
                mBuildingId[0] = (i == null) ? -1 : i;
            } catch (NumberFormatException nfe) {
                mBuildingId[0] = -1;
            }
        }
    }
}
