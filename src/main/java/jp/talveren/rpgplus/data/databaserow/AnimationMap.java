package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * A row in the Animation Map table
 * 
 */
public final class AnimationMap extends DatabaseRow {

    /** Content type for more than one row */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/animationMap";

    /** Content type for one item */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.animationMap";

    /** The table where animation maps are stored */
    public static final String TABLE_NAME = "animation_map";

    /** The columns in a animation map */
    public static final String[] PROJECTION = new String[] { ColumnName.ID.getName(),
            ColumnName.TARGET_ACTION.getName(), ColumnName.PLAYER_ACTION.getName(),
            ColumnName.PLAYER_SOUND.getName(), ColumnName.TARGET_SOUND.getName(),
            ColumnName.ACTION_DISTANCE.getName(), ColumnName.ANIMATION_TYPE.getName() };

    /** An enumeration of the names of columns in this table */
    public static enum ColumnName {
        /**
         * Each constant's string is the literal column name in the animation_map table, and
         * PROJECTION lists them in declaration order; renaming a string changes what queries ask
         * for.
         */
        ID("id"), TARGET_ACTION("target_action"), PLAYER_ACTION("player_action"), PLAYER_SOUND(
                "player_sound"), TARGET_SOUND("target_sound"), ACTION_DISTANCE("action_distance"), ANIMATION_TYPE(
                "animation_type");

        private ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }

        private final String name;
    }

    /** The ID of this animation map, from the server */
    public final int mId;

    /** The action played on the target */
    public final String mTargetAction;

    /** The action played by the player */
    public final String mPlayerAction;

    /** The sound played for the player */
    public final String mPlayerSound;

    /** The sound played for the target */
    public final String mTargetSound;

    /**
     * No existing comment; the column is action_distance, stored as an int.
     */
    public final int mActionDistance;

    public final String mAnimationType;

    /**
     * Constructs a new AnimationMap with default values
     */
    public AnimationMap() {
        // Defaults are zero and empty strings, so a default row never holds null fields.
        mId = 0;
        mTargetAction = "";
        mPlayerAction = "";
        mPlayerSound = "";
        mTargetSound = "";
        mActionDistance = 0;
        mAnimationType = "";
    }

    /**
     * Every argument is stored as given, with no null check, so a null string here stays null,
     * unlike the no-argument constructor, which always uses empty strings.
     */
    public AnimationMap(int id, String mTargetAction, String mPlayerAction, String mPlayerSound, String mTargetSound, int mActionDistance, String mAnimationType) {
        super();
        this.mId = id;
        this.mTargetAction = mTargetAction;
        this.mPlayerAction = mPlayerAction;
        this.mPlayerSound = mPlayerSound;
        this.mTargetSound = mTargetSound;
        this.mActionDistance = mActionDistance;
        this.mAnimationType = mAnimationType;
    }
}
