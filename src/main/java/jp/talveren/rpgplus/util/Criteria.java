/*
 * Single-method predicate: satifies reports whether the given value meets a test.
 */
package jp.talveren.rpgplus.util;

public interface Criteria<T> {
    boolean satifies(T t);
}
