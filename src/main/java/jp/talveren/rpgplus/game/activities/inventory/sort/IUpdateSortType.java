package jp.talveren.rpgplus.game.activities.inventory.sort;

import unnamed.SortType;

/**
 * Notified through onSortTypeChanged() whenever the sort type is modified.
 */
public interface IUpdateSortType {
    
    /**
     * Receives the newly chosen sort type.
     */
    public void onSortTypeChanged(SortType sortType);
    
}
