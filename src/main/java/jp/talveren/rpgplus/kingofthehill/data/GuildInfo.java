package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A guild taking part in a war: its id, name and tag.
 */
public final class GuildInfo {

    @JsonProperty("id")
    public String id;

    @JsonProperty("name")
    public String name;

    @JsonProperty("tag")
    public String tag;
}
