/*
 * Declares one check of a player item entry against a list of equipment slot tags and a currency
 * type.
 */
package jp.talveren.rpgplus.model;

import java.util.List;

import unnamed.PlayerItemEntry;

public interface GetItemsFilter {
     boolean canGetItem(List<String> equipmentSlotTags, String currencyType, PlayerItemEntry slot);
}
