/*
 * Callback that receives a new list of display items to show.
 */
package jp.talveren.rpgplus.common.sortfilter.listeners;

import java.util.List;

import unnamed.DisplayItem;

public interface IUpdateCardSubjects<T extends DisplayItem> {
    public void updateItems(List<T> items);
}
