/*
 * Turns widget timing JSON into millisecond values: the event end, an expiry length and the gap
 * between server and local clocks.
 */
package jp.talveren.rpgplus.data;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

public class WidgetData {

    public long eventEndTime;
    public long expiryMillis;
    public long serverTimeDelta;

    @JsonProperty("time_event_ends")
    public void setEventEndTimestamp(Date timeEventEnds ) {
        eventEndTime = timeEventEnds.getTime();
    }

    @JsonProperty("expiry_time")
    public void setExpiryTime( int expiryTimeSecs  ) {
        // Seconds become milliseconds, for example 3600 becomes 3,600,000; the 1000L keeps the
        // result in long arithmetic.
        expiryMillis = expiryTimeSecs*1000L;
    }

    @JsonProperty("current_time")
    public void setServerTimeDelta( Date currentTime ) {
        // A positive delta means the server clock is ahead of the device, for example by 5,000 ms
        // when the server reads 12:00:05 and the device reads 12:00:00.
        serverTimeDelta = currentTime.getTime()-System.currentTimeMillis();
    }

}
