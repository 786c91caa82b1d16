/*
 * Describes one guild tournament event as read from JSON, and works out when the event ends.
 */
package jp.talveren.rpgplus.data;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GuildTournamentEvent {

    @JsonProperty("_explicitType")
    public String explicitType;

    @JsonProperty("id")
    public int id;

    @JsonProperty("name")
    public String name;

    @JsonProperty("start_date")
    public Date startDate;

    @JsonProperty("duration_hours")
    public int durationHours;

    @JsonProperty("is_available")
    public int isAvailable;

    @JsonProperty("event_id")
    public int eventId;

    public long getEndTimeMillis() {
        // Adds durationHours in milliseconds to the start, for example 24 hours adds 86,400,000
        // ms; the long literals keep the product from overflowing int.
        return startDate.getTime()+ 60L*60L*1000L*durationHours;
    }

}
