/*
 * Describes a prop the player has placed on the isometric map: which prop it is, its owner, grid
 * position, facing, sold flag and timestamps, all plain JSON fields.
 */
package com.lorsarix.crimecity.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCPlayerProp extends CCGameStaticObject {

    @JsonProperty("_explicitType")
    public String mExplicitType;

    @JsonProperty("prop_id")
    public int mPropId;
    
    @JsonProperty("player_id")
    public String mPlayerId;

    @JsonProperty("iso_x")
    public int mIsoX;

    @JsonProperty("iso_y")
    public int mIsoY;

    @JsonProperty("iso_direction")
    public String mIsoDirection;

    @JsonProperty("is_sold")
    public boolean mIsSold;

    @JsonProperty("time_created")
    public String mTimeCreated;

    @JsonProperty("time_updated")
    public String mTimeUpdated;
}
