/*
 * Describes one item offered for sale, with its level requirement, its gold, money and respect
 * costs and its stock limits, built either by Jackson through the annotated fields or by hand from
 * a JsonNode tree.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;

public final class SaleItem {

    @JsonProperty("id")
    public int id;

    @JsonProperty("item_id")
    public int itemId;

    @JsonProperty("minimum_level")
    public int minimumLevel;

    @JsonProperty("sale_gold_cost")
    public long goldCost;

    @JsonProperty("sale_money_cost")
    public long moneyCost;

    @JsonProperty("sale_respect_cost")
    public long respectCost;

    @JsonProperty("item_limit")
    public int limit;

    @JsonProperty("player_item_limit")
    public long playerLimit;

    // related database rows
    public Building building;
    public Item item;

    public final boolean isLimited() {
        return limit > 0;
    }

    /**
     * Purchasable when the item is unlimited (limit 0 or below) or the player still has allowance
     * left; for example, limit 5 with playerLimit 0 gives false.
     */
    public final boolean isPurchasable() {
        return !isLimited() || (playerLimit > 0);
    }

    public SaleItem() {

    }

    public SaleItem(JsonNode root) {
        // A null or JSON-null node leaves all numeric fields at zero.
        if (root != null && !root.isNull()) {
            id = JsonParserSupport.getInt("id", root);
            itemId = JsonParserSupport.getInt("item_id", root);
            minimumLevel = JsonParserSupport.getInt("minimum_level", root);
            // Costs are read with getInt and widened to long, unlike player_item_limit, which uses
            // getLong.
            goldCost = JsonParserSupport.getInt("sale_gold_cost", root);
            moneyCost = JsonParserSupport.getInt("sale_money_cost", root);
            respectCost = JsonParserSupport.getInt("sale_respect_cost", root);
            limit = JsonParserSupport.getInt("item_limit", root);
            playerLimit = JsonParserSupport.getLong("player_item_limit", root);
        }
    }
}
