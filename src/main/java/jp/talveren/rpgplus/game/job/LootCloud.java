package jp.talveren.rpgplus.game.job;

import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * Source of random item drops.
 */
public interface LootCloud {
    /**
     * Retrieves a random item from the respective loot cloud.
     *
     * @return a reference to the chosen {@link Item}.
     */
    Item getRandomLoot();

}
