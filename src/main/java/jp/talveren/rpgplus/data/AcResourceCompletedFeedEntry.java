package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import unnamed.ImagePaths;
import unnamed.ResourceLookup;

/**
 * Represents the act of a resource production having completed.  A message like [Quantity]
 * [Resource], allegiance, metascore.
 */
public final class AcResourceCompletedFeedEntry extends AcFeed {

    /**
     * The item id associated with this feed entry.
     */
    @JsonProperty("resource_item_id")
    public int resourceItemId;

    /**
     * The quantity of resources produced.
     */
    @JsonProperty("resource_quantity")
    public long resourceQuantity;

    /**
     * The allegiance value shown with this entry.
     */
    @JsonProperty("allegiance")
    public long allegiance;

    /**
     * The metascore when this resourcing completes.
     */
    @JsonProperty("metascore")
    public long metascore;

    @Override
    public final String getBody() {


        // With no produced item linked, the name falls back to an empty string instead of failing.
        String itemName = "";
        if (producedItem != null) {
            itemName = producedItem.mName;
        }

        // The format arguments must be in this order: quantity, name, allegiance, metascore.
        return mResources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_newsfeed_resource_completed_body"), resourceQuantity, itemName, allegiance, metascore);
    }

    @Override
    public final String getImagePath() {

        // The image is always the resource building facing SE.
        return ImagePaths.buildingImagePath("AllianceCityResource1", ImagePaths.IMAGE_ORIENTATION_SE);
    }


    @Override
    public final int getItemId() {

        return resourceItemId;
    }
}
