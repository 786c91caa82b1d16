/*
 * Callback told the comparator chosen as the new sort type.
 */
package jp.talveren.rpgplus.common.sortfilter.listeners;

import jp.talveren.rpgplus.common.sortfilter.InventoryComparator;

public interface IUpdateSortType {

    public void onSortTypeChanged(InventoryComparator sortType);

}
