package jp.talveren.rpgplus.data.databaserow;

import jp.talveren.databasesdk.DatabaseRow;

/**
 * A row in the Boss table
 *
 */
public final class Boss extends DatabaseRow {

    /** Content type for more than one row */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/boss";

    /** Content type for one item */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.boss";

    /** The table that this row comes from */
    public static final String TABLE_NAME = "boss";

    /** All the columns in a boss*/
    public static final String[] PROJECTION = new String[] { ColumnName.ID.getName(),
        ColumnName.NAME.getName(),
        ColumnName.NUM_CLICKS.getName(),
        ColumnName.EXP_PAYOUT.getName(),
        ColumnName.MONEY_PAYOUT_MIN.getName(),
        ColumnName.MONEY_PAYOUT_MAX.getName(),
        ColumnName.COMPLETION_TEXT.getName(),
        ColumnName.VERB_LIST.getName(),
        ColumnName.USE_RANDOM_VERB.getName(),
    };

    /** Enum for the names of columns in a boss */
    public static enum ColumnName {
        /**
         * These are the column names of the boss table; PROJECTION lists the nine in this order,
         * with a trailing comma that Java allows.
         */
        ID("id"),
        NAME("name"),
        NUM_CLICKS("num_clicks"),
        EXP_PAYOUT("exp_payout"),
        MONEY_PAYOUT_MIN("money_payout_min"),
        MONEY_PAYOUT_MAX("money_payout_max"),
        COMPLETION_TEXT("completion_text"),
        VERB_LIST("verb_list"),
        USE_RANDOM_VERB("use_random_verb");


        private ColumnName(String name) {
            mName = name;
        }

        public final String getName() {
            return mName;
        }

        private final String mName;
    }

    /** The ID of this boss, from the server */
    public final int mId;

    /** The name of this boss, from the server */
    public final String mName;

    /** Clicks needed to defeat the boss */
    public final int mNumClicks;

    /** Experience gained from defeating the boss */
    public final int mExpPayout;

    /** Money gained from defeating the boss */
    public final long mMoneyPayoutMin;

    /** Max limit to money gained from defeating the boss */
    public final long mMoneyPayoutMax;

    /** Message displayed after defeating the boss */
    public final String mCompletionText;

    /** The string list of available click verbs*/
    public final String mVerbListRaw;

    /** Flag determining whether to use the verb list or the default verb */
    public final int mUseRandomVerb;

    /**
     * Constructs a new boss with default values
     */
    public Boss() {
        // The default boss needs zero clicks and pays nothing, with empty text and an empty verb
        // list.
        mId = 0;
        mName = "";
        mNumClicks = 0;
        mExpPayout = 0;
        mMoneyPayoutMin = 0;
        mMoneyPayoutMax = 0;
        mCompletionText = "";
        mVerbListRaw = "";
        mUseRandomVerb = 0;
    }

    /**
     * bossMoneyMin and bossMoneyMax are stored as given, with no check that the min is not above
     * the max. Verbs is kept as one raw string in mVerbListRaw.
     */
    public Boss(int id, String name, int numClicks, int expPayout, long bossMoneyMin, long bossMoneyMax, String completionText, String verbs, int useRandom) {
        super();
        mId = id;
        mName= name;
        mNumClicks = numClicks;
        mExpPayout = expPayout;
        mMoneyPayoutMin = bossMoneyMin;
        mMoneyPayoutMax = bossMoneyMax;
        mCompletionText = completionText;
        mVerbListRaw = verbs;
        mUseRandomVerb = useRandom;
    }

}
