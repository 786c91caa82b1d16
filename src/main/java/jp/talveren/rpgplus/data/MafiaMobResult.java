/*
 * Jackson-bound mafia result: a success flag and a neighbor list that starts empty when omitted.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public final class MafiaMobResult {
    @JsonProperty("success")
    public boolean mSuccess = false;

    @JsonProperty("neighbors")
    public ArrayList<Player> mNeighbors = new ArrayList<Player>();
}
