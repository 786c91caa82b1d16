package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class HardCoreBossEvent {
    /**
     * Marks an event whose id has not been assigned yet.
     */
    public static final int INVALID_EVENT_ID = -1;

    /**
     * Not mapped from JSON, so it keeps INVALID_EVENT_ID until something sets it.
     */
    public int              eventId          = INVALID_EVENT_ID;
    @JsonProperty("event_start_time")
    public long             eventStartTime;
    @JsonProperty("event_end_time")
    public long             eventEndTime;
}
