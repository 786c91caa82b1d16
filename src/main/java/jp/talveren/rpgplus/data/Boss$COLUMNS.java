package jp.talveren.rpgplus.data;

import unnamed.ColumnDefinition;

/**
 * Maps each column to its name in source data (first argument) and its database column name
 * (second).
 */
public enum Boss$COLUMNS implements ColumnDefinition
{
    ID
    ("id", "_id"),
    NAME
    ("name", "name"),
    NUM_CLICKS
    ("num_clicks", "numClicks"),
    EXP_PAYOUT
    ("exp_payout", "expPayout"),
    MONEY_PAYOUT_MIN
    ("money_payout_min", "moneyPayoutMin"),
    MONEY_PAYOUT_MAX
    ("money_payout_max", "moneyPayoutMax"),
    COMPLETION_TEXT
    ("completion_text", "completionText"),
    /**
     * The source data name differs from the field name here, as with loot_list below.
     */
    VERB_LIST_RAW
    ("verb_list", "verbListRaw"),
    LOOT_ITEM_LIST_RAW
    ("loot_list", "lootItemListRaw"),
    USE_RANDOM_VERB
    ("use_random_verb", "useRandomVerb"),
    /**
     * VERSION has an empty file name, since it is set from the version string, not read from
     * source data.
     */
    VERSION
    ("", "version");

    private final String fileName;

    private final String columnName;

    private Boss$COLUMNS(final String fName, final String cName) {
        this.fileName = fName;
        this.columnName = cName;
    }

    /**
     * Index follows declaration order, so reordering constants changes every index lookup.
     */
    @Override
    public int getIndex() {
        return this.ordinal();
    }

    @Override
    public String getColumnName() {
        return this.columnName;
    }

    @Override
    public String getFileName() {
        return this.fileName;
    }
}
