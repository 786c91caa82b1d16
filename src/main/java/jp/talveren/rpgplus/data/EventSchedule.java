/*
 * Describes one scheduled event: its id, name, start and end dates, and an availability flag held
 * as an int. It is built from a JsonNode or left at its defaults.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Date;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;

public final class EventSchedule {
    @JsonProperty("_explicitType")
    public String   mExplicitType;

    @JsonProperty("id")
    public int      id;

    @JsonProperty("name")
    public String   mName;

    @JsonProperty("start_date")
    public Date     mStartDate;

    @JsonProperty("end_date")
    public Date     mEndDate;
    
    @JsonProperty("is_available")
    public int      mIsAvailable;
    
    /**
     * This constructor, and the null-node branch below, set epoch dates and an empty name, so
     * these three fields are never null on that path. id and mIsAvailable stay 0, and
     * mExplicitType stays null.
     */
    public EventSchedule() {
        this.mStartDate = new Date(0);
        this.mEndDate = new Date(0);
        this.mName = "";
    }

    public EventSchedule(JsonNode jsonNode) {
        if (jsonNode == null || jsonNode.isNull()) {
            this.mStartDate = new Date(0);
            this.mEndDate = new Date(0);
            this.mName = "";
        } else {
            // This reads the key _explicitType, the same key the annotation names.
            this.mExplicitType = JsonParserSupport.getString("_explicitType", jsonNode);
            this.id = JsonParserSupport.getInt("id", jsonNode);
            this.mName = JsonParserSupport.getString("name", jsonNode);
            // Dates come from JsonParserSupport.getDate, so their format and null handling follow
            // that helper.
            this.mStartDate = JsonParserSupport.getDate("start_date", jsonNode);
            this.mEndDate = JsonParserSupport.getDate("end_date", jsonNode);
            this.mIsAvailable = JsonParserSupport.getInt("is_available", jsonNode);
        }
    }
}
