/*
 * Feed entry for a material conversion that has started. The body is a fixed localized string with
 * no arguments, and the image is the material building's.
 */
package jp.talveren.rpgplus.data;

import unnamed.ImagePaths;
import unnamed.ResourceLookup;

/**
 * Represents the act of a material conversion having started.
 */
public final class AcMaterialStartFeedEntry extends AcFeed {

    @Override
    public final String getBody() {

        return mResources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_newsfeed_material_start_body"));
    }

    @Override
    public final String getImagePath() {

        return ImagePaths.buildingImagePath("MaterialBuillding", ImagePaths.IMAGE_ORIENTATION_SE);
    }

}
