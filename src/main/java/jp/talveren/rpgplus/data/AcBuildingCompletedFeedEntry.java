package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import unnamed.ImagePaths;
import unnamed.ResourceLookup;

/**
 * Represents the act of a building upgrade having completed.  A message like [Building] upgrade
 * completed, metascore X.
 */
public final class AcBuildingCompletedFeedEntry extends AcFeed {

    /**
     * The level of the building we own once it completes.
     */
    @JsonProperty("building_level")
    public int buildingLevel;

    /**
     * The metascore when this building completes.
     */
    @JsonProperty("metascore")
    public long metascore;

    @Override
    public final String getBody() {

        // Level 1 means a newly built building, which uses a different message with only the
        // metascore; higher levels show the upgrade text with the level and the metascore.
        if (buildingLevel == 1) {

            return mResources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_newsfeed_building_completed_body"), metascore);
        } else {

            return mResources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_newsfeed_upgrade_completed_body"), buildingLevel, metascore);

        }
    }

    @Override
    public final String getImagePath() {

        // The image is always the command center facing SE, whatever the building is.
        return ImagePaths.buildingImagePath("AllianceCityCommandCenter", ImagePaths.IMAGE_ORIENTATION_SE);
    }

}
