/*
 * Feed entry for a resource production that has started. The body is a fixed localized string with
 * no arguments, and the image is the resource building's.
 */
package jp.talveren.rpgplus.data;

import unnamed.ImagePaths;
import unnamed.ResourceLookup;

/**
 * Represents the act of a resource production having started.
 */
public final class AcResourceStartFeedEntry extends AcFeed {

    @Override
    public final String getBody() {

        return mResources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_newsfeed_resource_start_body"));
    }

    @Override
    public final String getImagePath() {

        return ImagePaths.buildingImagePath("AllianceCityResource1", ImagePaths.IMAGE_ORIENTATION_SE);
    }

}
