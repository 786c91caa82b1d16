/*
 * A Jackson-mapped summary of one fight between an attacker and a defender. For each side it holds
 * the best items, consumed items, hero, mafia and mob power, and group size. A factory builds a
 * fixed sample instance that needs no server data.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public final class PvpDetails {
    @JsonProperty(value = "attacker_best_items")
    public ArrayList<PvpItem> mAttackerBestItems;
    @JsonProperty(value = "attacker_consumed_items")
    public ArrayList<PvpItem> mAttackerConsumedItems;
    @JsonProperty(value = "attacker_hero_power")
    public long mAttackerHeroPower;
    @JsonProperty(value = "attacker_mafia_power")
    public long mAttackerMafiaPower;
    @JsonProperty(value = "attacker_mafia_size")
    public int mAttackerMafiaSize;
    @JsonProperty(value = "attacker_mob_power")
    public long mAttackerMobPower;
    @JsonProperty(value = "defender_best_items")
    public ArrayList<PvpItem> mDefenderBestItems;
    @JsonProperty(value = "defender_consumed_items")
    public ArrayList<PvpItem> mDefenderConsumedItems;
    @JsonProperty(value = "defender_hero_power")
    public long mDefenderHeroPower;
    @JsonProperty(value = "defender_mafia_power")
    public long mDefenderMafiaPower;
    @JsonProperty(value = "defender_mafia_size")
    public int mDefenderMafiaSize;
    @JsonProperty(value = "defender_mob_power")
    public long mDefenderMobPower;

    /**
     * Builds a hard-coded instance. The attacker has best items 156 and 259 (quantity 1 each), mob
     * power 3 and size 1. The defender has best item 2, mob power 2 and size 1. Both consumed
     * lists are empty rather than null, and every hero and mafia power keeps its default 0.
     */
    public static PvpDetails createFake() {
        PvpDetails fakeResult = new PvpDetails();
        fakeResult.mAttackerBestItems = new ArrayList<PvpItem>();
        fakeResult.mAttackerBestItems.add(new PvpItem(156, 1));
        fakeResult.mAttackerBestItems.add(new PvpItem(259, 1));
        fakeResult.mAttackerConsumedItems = new ArrayList<PvpItem>();
        fakeResult.mAttackerMobPower = 3;
        fakeResult.mAttackerMafiaSize = 1;
        fakeResult.mDefenderBestItems = new ArrayList<PvpItem>();
        fakeResult.mDefenderBestItems.add(new PvpItem(2, 1));
        fakeResult.mDefenderConsumedItems = new ArrayList<PvpItem>();
        fakeResult.mDefenderMobPower = 2;
        fakeResult.mDefenderMafiaSize = 1;
        return fakeResult;
    }
}
