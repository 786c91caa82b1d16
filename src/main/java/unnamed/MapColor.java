/*
 * Four color values, one of which is EMPTY.
 */
package unnamed;

/**
 * MapColor enumeration
 */
public enum MapColor {
    BLUE,
    EMPTY,
    GREEN,
    ORANGE
}
