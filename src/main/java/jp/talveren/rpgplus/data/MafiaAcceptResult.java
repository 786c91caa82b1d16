/*
 * Jackson-bound reply to accepting a mafia request: a success flag plus requester and neighbor
 * lists that start empty when omitted.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public final class MafiaAcceptResult {
    @JsonProperty("success")
    public boolean mSuccess = false;

    @JsonProperty("requesters")
    public ArrayList<Player> mRequesters = new ArrayList<Player>();

    @JsonProperty("neighbors")
    public ArrayList<Player> mNeighbors = new ArrayList<Player>();
}
