/*
 * Jackson-bound model of a store building: it adds to AcBaseBuilding the random-store refresh
 * settings, an allegiance count, the seconds until the next refresh and the slots the store
 * currently offers.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public final class AcStoreBuilding extends AcBaseBuilding implements Serializable {

    /*
    "random_store_refresh": {
                    "ac_random_store_refresh_cost_resource1": 50,
                    "original_time": 0,
                    "cool_down_time": 7200,
                    "random_store_addition_resource2": 200,
                    "ac_random_store_refresh_queue_number": 5,
                    "ac_resource_refresh_id": 1,
                    "random_store_addition_resource1": 100
                },
    */
    @JsonProperty("random_store_refresh")
    public AcPlayerRandomStoreRefresh   randomStoreRefresh;

    @JsonProperty("allegiance")
    public long                         allegiance;

    @JsonProperty("left_refresh_seconds")
    public int                          leftRefreshSeconds;    // Seconds left

    /**
     * Slots currently offered by the random store, kept in the order of the JSON array.
     */
    @JsonProperty("random_store_slot_list")
    public ArrayList<AcPlayerRandomStoreSlot> randomStoreSlotList;
}
