package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import unnamed.ImagePaths;
import unnamed.ResourceLookup;

/**
 * Represents the act of a material production having completed.  A message like [Material],
 * metascore X.
 */
public final class AcMaterialCompletedFeedEntry extends AcFeed {

    /**
     * The item id associated with this feed entry.
     */
    @JsonProperty("material_item_id")
    public int materialItemId;

    /**
     * The metascore when this materializing completes.
     */
    @JsonProperty("metascore")
    public long metascore;

    @Override
    public final String getBody() {

        // producedItem is not checked for null here, so setProducedItem must be called before the
        // body is built.
        return mResources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_newsfeed_material_completed_body"), producedItem.mName, metascore);
    }

    @Override
    public final String getImagePath() {

        // The image is always the material building facing SE.
        return ImagePaths.buildingImagePath("MaterialBuillding", ImagePaths.IMAGE_ORIENTATION_SE);
    }

    @Override
    public final int getItemId() {

        return materialItemId;
    }

}
