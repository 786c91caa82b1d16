/*
 * Records one outfit option a player has unlocked, mapped field by field from JSON, with no
 * behaviour of its own.
 */
package com.lorsarix.crimecity.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCPlayerOutfitUnlock {


    @JsonProperty("id")
    public int mID;
    
    /**
     * Id of the catalogue outfit option this unlock refers to.
     */
    @JsonProperty("outfit_option_id")
    public int mOutfitOptionID;
    
    @JsonProperty("player_id")
    public String mPlayerID;
    
    @JsonProperty("version")
    public int mVersion;
    
    @JsonProperty("unique_id")
    public int mUniqueID;
    
    @JsonProperty("database_id")
    public int mDatabaseID;
    
    @JsonProperty("time_created")
    public String mTimeCreated;
    
    @JsonProperty("time_updated")
    public String mTimeUpdated;
}
