/*
 * Holds the player widget response as Jackson fills it: plain fields take the regeneration, event
 * message and newspaper values, while setters turn the server's date and seconds into epoch
 * milliseconds and a clock offset for the widget to store.
 */
package com.lorsarix.crimecity.widget;

import com.lorsarix.crimecity.datamodel.CCNewspaper;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

public class WidgetData {
    public long mExpiryTime;

    @JsonProperty("energy_regeneration_amount")
    public int mEnergyRegenAmount;

    @JsonProperty("energy_regeneration_time_secs")
    public int mEnergyRegenTime;

    @JsonProperty("stamina_regeneration_amount")
    public int mStaminaRegenAmount;

    @JsonProperty("stamina_regeneration_time_secs")
    public int mStaminaRegenTime;

    @JsonProperty("event_message")
    public String mEventMessage;

    public long mEventEndTimestamp;

    @JsonProperty("newspaper")
    public CCNewspaper mNews;

    public long mServerTimeDelta;

    @JsonProperty("time_event_ends")
    public void setEventEndTimestamp(Date eventEnd) {
        // Stored as epoch milliseconds; the widget saves it as "widgetEventTime" and counts down
        // to it.
        mEventEndTimestamp = eventEnd.getTime();
    }

    @JsonProperty("expiry_time")
    public void setExpiryTime(int expiryTime) {
        // This multiplies the seconds by 1000 in long arithmetic, so large values are converted
        // to milliseconds without wrapping.
        this.mExpiryTime = expiryTime * 1000L;
    }

    @JsonProperty("current_time")
    public void setServerTimeDelta(Date currentTime) {
        // The offset is taken at parse time; a server clock 1000 ms ahead of the device gives
        // +1000, which the widget later adds to device time.
        mServerTimeDelta = currentTime.getTime() - System.currentTimeMillis();
    }
}
