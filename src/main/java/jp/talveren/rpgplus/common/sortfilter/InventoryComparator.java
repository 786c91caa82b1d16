/*
 * Invertible comparator that also gives a resource id for its display name.
 */
package jp.talveren.rpgplus.common.sortfilter;

public abstract class InventoryComparator extends InvertableComparator {

    public abstract int getNameResourceId();

}
