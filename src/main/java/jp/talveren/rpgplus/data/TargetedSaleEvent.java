/*
 * Timing data for a targeted sale. It is built either by Jackson binding through the annotated
 * fields or from a JSON tree through the JsonNode constructor. TargetedSale copies its id, name,
 * start and duration when it initializes.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Date;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;

/**
 * <pre>
 * TargetedSaleEvent.java
 * This defines a targeted sale event that determines when targeted sales run
 * (start date and duration in hours).
 * </pre>
 */
public final class TargetedSaleEvent {
    @JsonProperty( "is_available" )public boolean isAvailable;
    @JsonProperty( "id" )public int id;
    @JsonProperty( "name" )public String eventName;
    @JsonProperty( "start_date" )public Date startDate;
    @JsonProperty( "duration_hours" )public int duration;

    public TargetedSaleEvent() {
        this.eventName = "";
        this.startDate = new Date( 0 );
    }

    /**
     * A null or JSON-null node gives the same empty name and epoch start as the no-arg
     * constructor. The id and duration stay 0 and isAvailable stays false.
     */
    public TargetedSaleEvent(JsonNode eventNode){
        if(eventNode == null || eventNode.isNull()) {
            this.eventName = "";
            this.startDate = new Date( 0 );
            return;
        }
        this.id = JsonParserSupport.getInt("id", eventNode);
        this.eventName = JsonParserSupport.getString("name", eventNode);
        this.startDate = JsonParserSupport.getDate("start_date", eventNode);
        this.duration = JsonParserSupport.getInt("duration_hours", eventNode);
        this.isAvailable = JsonParserSupport.getBoolean("is_available", eventNode);
    }

}
