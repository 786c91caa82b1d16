/*
 * Predicate interface: satifies reports whether an item meets a condition.
 */
package com.lorsarix.framework.util;

public interface Criteria<T> {

	public boolean satifies(T item);
}
