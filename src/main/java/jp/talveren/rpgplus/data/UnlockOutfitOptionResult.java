/*
 * Server reply to unlocking an outfit option: a success flag and the unlock, which is null when
 * the reply has none.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class UnlockOutfitOptionResult {
    @JsonProperty( "success" )public boolean mSuccess;
    @JsonProperty( "player_outfit_unlock" )public PlayerOutfitUnlock mPlayerOutfitUnlock = null;
}
