package jp.talveren.uilib.utils;

import java.util.Comparator;

/**
 * A comparator that can potentially be reversed.
 * 
 */
public abstract class InvertibleComparator<T> implements Comparator<T> {

	/**
	 * Sort reversed order if true.
	 */
	public boolean reversed = false;

	/**
	 * Compares the order of lhs and rhs using reversed order if active.
	 */
	@Override
	public int compare(final T lhs, final T rhs) {
		return reversed ? doCompare(rhs, lhs) : doCompare(lhs, rhs);
	}

	/**
	 * Returns a value indicating the sort order 
	 * of the {@code lhs} parameter relative to {@code rhs}.
	 */
	public abstract int doCompare(T lhs, T rhs);
}
