package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import unnamed.ImagePaths;
import unnamed.ResourceLookup;

/**
 * Represents the act of a building upgrade having started.  A message like [Building] upgrade
 * started.
 */
public final class AcBuildingStartFeedEntry extends AcFeed {

    /**
     * The level of the building we start to upgrade to.
     */
    @JsonProperty("building_level")
    public int buildingLevel;

    @Override
    public final String getBody() {
        // Level 1 means a new build, whose message takes no arguments; higher levels pass the
        // target level.
        if (buildingLevel == 1) {
            return mResources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_newsfeed_building_start_body"));
        } else {
            return mResources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_newsfeed_upgrade_start_body"), buildingLevel);
        }
    }

    @Override
    public final String getImagePath() {
        return ImagePaths.buildingImagePath("AllianceCityCommandCenter", ImagePaths.IMAGE_ORIENTATION_SE);
    }
}
