/*
 * Holds a list of display items and leaves building that list for a type and filter strings to
 * subclasses.
 */
package jp.talveren.rpgplus.common.sortfilter;

import java.util.List;

import unnamed.DisplayItem;

public abstract class SortFilterContent {
    public List<DisplayItem> items;

    public abstract List<DisplayItem> populateCardSubjects(int type, List<String> filters);
}
