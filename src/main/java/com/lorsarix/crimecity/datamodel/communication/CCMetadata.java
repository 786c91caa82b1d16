package com.lorsarix.crimecity.datamodel.communication;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.datamodel.CCGoalSetUpdate;
import com.lorsarix.crimecity.datamodel.CCPlayer;

import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.type.TypeReference;

/**
 * CCMetadata This object is passed back from the server with all new player information and goal information.
 */
public class CCMetadata {

    /**
     * Starts as an empty object, so it is non-null when the key is missing from the reply; the
     * same holds for mPlayer.
     */
    @JsonProperty("goal_update")
    public CCGoalSetUpdate mGoalUpdate = new CCGoalSetUpdate();

    @JsonProperty("player")
    public CCPlayer mPlayer = new CCPlayer();

    @JsonProperty("player_hash")
    public String mPlayerHash;

    @JsonProperty("player_active_boosts")
    public Object mPlayerActiveBoosts;

    /**
     * A JSON object is converted to an Integer-keyed map; for example, {"12": 3} becomes key 12
     * with value 3. Any other value, such as an array, gives an empty map.
     */
    @JsonProperty("player_items")
    public void setPlayerItems(Object param) {
        if (param instanceof HashMap<?, ?>) {
            this.mPlayerItems = CrimeCityApplication.getObjectMapper().convertValue(param,
                    new TypeReference<HashMap<Integer, Integer>>() {
                    });
        } else {
            this.mPlayerItems = new HashMap<Integer, Integer>();
        }
    }

    public HashMap<Integer, Integer> mPlayerItems;

    @JsonProperty("did_player_level_up")
    public boolean mDidPlayerLevelUp;
}
