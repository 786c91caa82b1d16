/*
 * Comparator whose direction can be flipped: when inverted is set, compare swaps its arguments
 * before calling invertableCompare, so ascending order becomes descending.
 */
package jp.talveren.rpgplus.common.sortfilter;

import java.util.Comparator;

public abstract class InvertableComparator<T> implements Comparator<T> {

    public boolean inverted = false;

    public final void invert() {
        inverted = !inverted;
    }

    @Override
    public int compare(T lhs, T rhs) {
        return inverted ? invertableCompare(rhs,lhs) : invertableCompare(lhs, rhs);
    }

    public abstract int invertableCompare(T a, T b);

}
