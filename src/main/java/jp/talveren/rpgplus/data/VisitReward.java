/*
 * Resource amounts granted for a visit, bound from server JSON: money, stamina, steel, energy and
 * health.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class VisitReward {
    @JsonProperty( "money" )public int mMoney;
    @JsonProperty( "stamina" )public int mStamina;
    @JsonProperty( "steel" )public int mSteel;
    @JsonProperty( "energy" )public int mEnergy;
    @JsonProperty( "health" )public int mHealth;
}
