/*
 * Adds the owning player's id to the base game object.
 */
package com.lorsarix.crimecity.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCGamePlayerObject extends CCGameObject
{

    @JsonProperty("player_id")
    public String mPlayerId = null;
    
}
