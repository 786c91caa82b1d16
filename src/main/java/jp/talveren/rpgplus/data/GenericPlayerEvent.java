package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import jp.talveren.rpgplus.common.lockbox.LockboxPlayerEventInterface;

/**
 * This class holds the information related to player event details. This is NOT the event itself, this is how far the player has gotten in the overall event. e.g. how many lockboxes he's opened, how many lockbox
 * tokens he currently holds, and what time his next lockbox will be unlockable.
 */
public class GenericPlayerEvent implements LockboxPlayerEventInterface {
    @JsonProperty("player_id")
    public String mPlayerID;

    @JsonProperty("event_id")
    public int    mEventID;

    /**
     * Null when the JSON omits time_lockbox_unlockable, and this getter returns it unchanged.
     */
    @JsonProperty("time_lockbox_unlockable")
    public Date   mTimeEventAvailable;

    @JsonProperty("lockboxes_opened")
    public int    mLockboxesOpened;
    @JsonProperty("lockbox_tokens")
    public long   mLockboxTokens;

    /**
     * Returns the time the lockbox becomes unlockable.
     */
    @Override
    public Date getLockboxAvailableDate() {
        return mTimeEventAvailable;
    }
}
