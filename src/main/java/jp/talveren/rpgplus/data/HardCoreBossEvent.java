package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class HardCoreBossEvent {
    /**
     * Marks an event whose id has not been assigned yet.
     */
    public static final int INVALID_EVENT_ID = -1;

    /**
     * The event's id; INVALID_EVENT_ID until the event's JSON carries one.
     */
    @JsonProperty("event_id")
    public int              eventId          = INVALID_EVENT_ID;
    @JsonProperty("event_start_time")
    public long             eventStartTime;
    @JsonProperty("event_end_time")
    public long             eventEndTime;
}
