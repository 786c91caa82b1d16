package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import unnamed.ImagePaths;
import unnamed.ResourceLookup;

/**
 * Represents the act of research having completed at a particular level.  A message like Research:
 * [ItemName], completed level [Level], metascore X.
 */
public final class AcResearchCompletedFeedEntry extends AcFeed {

    /**
     * Base cache key for the item that got leveled up.
     */
    @JsonProperty("base_cache_key")
    public String baseCacheKey;

    /**
     * The name of the research that completed, used as the title.
     */
    @JsonProperty("research_name")
    public String researchName;

    /**
     * The level the research is after it completes.
     */
    @JsonProperty("research_level")
    public int researchLevel;

    /**
     * The metascore shown with this entry.
     */
    @JsonProperty("metascore")
    public long metascore;

    @Override
    public final String getTitle() {

        // The research name is used as the title in place of the shared AC title, so it is null
        // when the server omits it.
        return researchName;
    }

    @Override
    public final String getBody() {

        // The format arguments are the level, then the metascore, in the order the string resource
        // expects.
        return mResources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_newsfeed_research_completed_body"), researchLevel, metascore);
    }

    @Override
    public final String getImagePath() {

        // the image is looked up by the base cache key.
        return ImagePaths.storeItemPath(baseCacheKey);
    }

}
