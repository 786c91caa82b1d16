/*
 * Carries a building-collect request: the building, the harvest quantity and the transaction time,
 * with a constructor that stamps the current store time.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import unnamed.Game;

public final class CollectRequest implements Serializable {
    @JsonProperty("building_id")
    public int     buildingId;
    public boolean completedGoal = false;
    @JsonProperty("harvest_quantity")
    public long    harvestQuantity;
    @JsonProperty("transaction_time")
    public long    transactionTime;

    /**
     * Lets Jackson build an instance before filling its fields.
     */
    public CollectRequest() {

    }

    public CollectRequest(int buildingId, long harvestQuantity, long transactionTime) {
        this.buildingId = buildingId;
        this.harvestQuantity = harvestQuantity;
        this.transactionTime = transactionTime;
    }

    // transaction time in seconds
    public CollectRequest(int buildingId, long currentQt) {
        // Integer division truncates, so 1699 ms becomes 1 s.
        this(buildingId, currentQt, Game.getStore().getCurrentTimeMillis() / 1000);
    }
}
