package unnamed;

/**
 * Resource ids used by the King of the Hill screens.
 */
public final class ResourceIds {

    /** Drawable used in Leaderboard for a highlighted cell */
    public static final int leaderboardCellHighlightedDrawableId = 2130838211;
    /** Drawable used in Leaderboard for a non-highlighted cell */
    public static final int leaderboardCellStandardDrawableId = 2130838212;

    /**
     * Raw resource ids; they stay valid only while the generated resource table assigns the same
     * values.
     */
    public static final int normalTextColorId = 2131558597;
    public static final int deemphasizedTextColorId = 2131558482;
    public static final int emphasizedTextColorId = 2131558441;
    public static final int goodColorId = 2131558481;
    public static final int badColorId = 2131558547;

    public static final int leaderboardTopTextColorId = 2131558527;
    public static final int selectedTabTextColorId = 2131558471;

    /**
     * Guild 1 shares its id with badColorId and guild 2 with goodColorId.
     */
    public static final int guild1ColorId = 2131558547;
    public static final int guild2ColorId = 2131558481;
    public static final int guild3ColorId = 2131558435;
    public static final int nodeInfoTitleColorId = 2131558511;
    /**
     * Unselected tab text shares its id with normalTextColorId.
     */
    public static final int unselectedTabTextColorId = 2131558597;

    /**
     * Looks up a resource id by name in one of the ResourceLookup classes, e.g.
     * getId(ResourceLookup.idClass, "name"); see {@link ResourceLookup#getResourceId(Class, String)}.
     */
    public static int getId(Class<?> cls, String name) {
        return ResourceLookup.getResourceId(cls, name);
    }

    /**
     * The same lookup as {@link #getId(Class, String)}.
     */
    public static int getIdentifier(Class<?> cls, String name) {
        return ResourceLookup.getResourceId(cls, name);
    }

    /**
     * The same lookup as {@link #getId(Class, String)}.
     */
    public static int getResourceId(Class<?> cls, String name) {
        return ResourceLookup.getResourceId(cls, name);
    }
}
