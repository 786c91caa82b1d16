/*
 * Time-limited bonus for an event, bound from JSON. Start and end dates are not bound directly.
 * Each setter turns the incoming value into a string with the shared ObjectMapper, keeps that
 * string in a raw field, and parses it with Game.getStore().parseDate into the public Date field.
 */
package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.Date;

import jp.talveren.rpgplus.RPGPlusApplication;

import unnamed.Game;

/**
 * POJO representation of a King Hill Event Hottime.
 */
public final class Hottime {

    @JsonProperty("id")
    public int id;

    @JsonProperty("event_id")
    public int eventId;

    @JsonProperty("bonus_percentage")
    public long bonusPercentage;

    @JsonProperty("bonus_type_id")
    public int bonusTypeId;

    @JsonProperty("is_available")
    public boolean isAvailable;

    @JsonIgnore
    private String rawStartDate;

    @JsonIgnore
    private String rawEndDate;

    /**
     * Set only through setStartDate, so it stays null if "start_date" is absent.
     */
    @JsonIgnore
    public Date startDate;

    @JsonIgnore
    public Date endDate;

    @JsonSetter("start_date")
    public void setStartDate(Object obj) {
        // Converting to String first lets the setter accept whatever value type the JSON holds
        // before parsing.
        this.rawStartDate = RPGPlusApplication.getObjectMapper().convertValue(obj, String.class);
        this.startDate = Game.getStore().parseDate(this.rawStartDate);
    }

    @JsonSetter("end_date")
    public void setEndDate(Object obj) {
        this.rawEndDate = RPGPlusApplication.getObjectMapper().convertValue(obj, String.class);
        this.endDate = Game.getStore().parseDate(this.rawEndDate);

    }

}
