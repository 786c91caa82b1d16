/*
 * Collects one tiered pack offer: the event, the list of tier packs, and the rewards for each
 * tier, read from a JsonNode. Each section is built by its own class's JsonNode constructor, and a
 * section whose key is absent leaves its field null.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

public final class TierPackInformation {
    @JsonProperty("tiered_spending_pack")
    public TierPackEvent tierPackEvent;
    @JsonProperty("tier_pack_rewards")
    public List<List<TierReward>> tierRewards;
    @JsonProperty("tier_packs")
    public List<TierPack> tierPacks;

    public TierPackInformation() {
    }

    /* De-serialization constructor */
    public TierPackInformation(JsonNode jsonNode) {
        if ((jsonNode != null) && !jsonNode.isNull()) {
            if (jsonNode.has("tier_packs")) {
                JsonNode tierPacksJson = jsonNode.get("tier_packs");
                // Presized to the array's element count, and each element becomes a TierPack in
                // the same order.
                this.tierPacks = new ArrayList<TierPack>(tierPacksJson.size());
                for (JsonNode tierPackJson : tierPacksJson) {
                    TierPack tierPack = new TierPack(tierPackJson);
                    this.tierPacks.add(tierPack);
                }
            }

            if (jsonNode.has("tier_pack_rewards")) {
                JsonNode tierRewardsJson = jsonNode.get("tier_pack_rewards");
                // The outer list holds one inner list per array entry and the inner lists hold
                // TierReward objects, keeping the server's nesting.
                this.tierRewards = new ArrayList<List<TierReward>>(tierRewardsJson.size());
                for (JsonNode tierRewardJson : tierRewardsJson) {
                    List<TierReward> tierRewards = new ArrayList<TierReward>(tierRewardJson.size());
                    for (JsonNode tierJson : tierRewardJson) {
                        TierReward tierReward = new TierReward(tierJson);
                        tierRewards.add(tierReward);
                    }
                    this.tierRewards.add(tierRewards);
                }
            }

            if (jsonNode.has("tiered_spending_pack")) {
                JsonNode tierPackEventJson = jsonNode.get("tiered_spending_pack");
                // A JSON-null value still yields an event object, but the TierPackEvent
                // constructor leaves its fields at their defaults.
                this.tierPackEvent = new TierPackEvent(tierPackEventJson);
            }
        }
    }
}
