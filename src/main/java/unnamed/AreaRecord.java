package unnamed;

/**
 * The record GameState keeps of one area the player has visited (GameState.areaRecords); the
 * program reads no field of it.
 */
public final class AreaRecord {
}
