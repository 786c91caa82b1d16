package jp.talveren.rpgplus.common.model;

import android.content.res.Resources;
import android.text.Spanned;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This is the base parsable data model across all types of Hr actions.
 */
public abstract class HrAction {

    /** ID of the player who performed the activity */
    @JsonProperty("player_id")
    public String playerId;

    /**
     * Common fields filled by Jackson from the server's snake_case keys; subclasses supply the
     * text.
     */
    @JsonProperty("username")
    public String username;

    @JsonProperty("level")
    public int level;

    @JsonProperty("image_base_cache_key")
    public String imageBaseCacheKey;

    /** The number of points the player got for this activity */
    @JsonProperty("get_point")
    public long getPoint;

    @JsonProperty("last_update_time")
    public String lastUpdateTime;

    /** The number of seconds elapsed since this activity occurred */
    @JsonProperty("elapsed_seconds")
    public int elapsedSeconds;

    /**
     * Subclasses build localized text from Resources, so these need a Context-backed Resources
     * instance.
     */
    public abstract String getDescription(Resources res);

    public abstract Spanned getTitle(Resources resources);

}
