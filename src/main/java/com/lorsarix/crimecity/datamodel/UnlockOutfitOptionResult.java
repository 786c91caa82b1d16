/*
 * A server result holding one outfit unlock record, which stays null until deserialization fills
 * it.
 */
package com.lorsarix.crimecity.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

public class UnlockOutfitOptionResult extends BaseResult {

    @JsonProperty("player_outfit_unlock")
    public CCPlayerOutfitUnlock mPlayerOutfitUnlock;

    public UnlockOutfitOptionResult() {
        mPlayerOutfitUnlock = null;
    }
}
