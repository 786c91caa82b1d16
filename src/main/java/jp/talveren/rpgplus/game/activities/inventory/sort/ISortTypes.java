package jp.talveren.rpgplus.game.activities.inventory.sort;

import java.util.List;

import unnamed.SortType;

/**
 * Provides the sort types available to an inventory list.
 */
public interface ISortTypes {
    
    /**
     * Returns the sort options an inventory list offers.
     */
    public List<SortType> getSortTypes();
    
}
