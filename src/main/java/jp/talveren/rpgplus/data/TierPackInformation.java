/*
 * Top-level JSON reply for a tiered pack offer: the event, its tiers, and for each tier a nested
 * list of rewards.
 */
package jp.talveren.rpgplus.data;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class TierPackInformation {

    @JsonProperty("tiered_spending_pack")
    public TierPackEvent tierPackEvent;
    
    @JsonProperty("tier_packs")
    public List<TierPack> tierPacks;
    
    @JsonProperty("tier_pack_rewards")
    public List<List<TierReward>> tierRewards;
}
