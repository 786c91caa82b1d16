/*
 * JSON-mapped per-player state of one lockbox event: the event id, the player id as a string, and
 * when the lockbox becomes unlockable.
 */
package com.lorsarix.crimecity.datamodel.LockBoxEvent;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCLockboxPlayerEvent {

    @JsonProperty("event_id")
    public int mEventID;

    @JsonProperty("player_id")
    public String mPlayerID;

    @JsonProperty("time_lockbox_unlockable")
    public Date mTimeLockboxAvailable;
}
