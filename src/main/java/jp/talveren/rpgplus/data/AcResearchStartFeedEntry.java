package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import unnamed.ImagePaths;
import unnamed.ResourceLookup;

/**
 * Represents the act of research having started at a particular level.  A message like Research:
 * [ItemName], started creating level [Level].
 */
public final class AcResearchStartFeedEntry extends AcFeed {

    /**
     * Base cache key for the item that's being leveled up.
     */
    @JsonProperty("base_cache_key")
    public String baseCacheKey;

    /**
     * The name of the research that's starting, used as the title.
     */
    @JsonProperty("research_name")
    public String researchName;

    /**
     * The level the research is heading towards.
     */
    @JsonProperty("research_level")
    public int researchLevel;

    @Override
    public final String getTitle() {

        // The research name is used as the title, so it is null when the server omits it.
        return researchName;
    }

    @Override
    public final String getBody() {

        // The only format argument is the level being researched towards.
        return mResources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_newsfeed_research_start_body"), researchLevel);
    }

    @Override
    public final String getImagePath() {

        // the image is looked up by the base cache key.
        return ImagePaths.storeItemPath(baseCacheKey);
    }

}
