package unnamed;

import jp.talveren.rpgplus.data.databaserow.AreaFlag;

/** Flag description for an AreaFlag */
public final class AreaFlags {
    /** The AreaFlag object */
    public final AreaFlag areaFlag;
    /** True if the flag string has no entries or its first entry is empty */
    public final boolean isEmpty;
    /** The cache of parsed flags */
    public final boolean[] flags;

    /**
     * Splits the comma-separated flag string, where "1" is true and anything else is false.
     */
    public AreaFlags( AreaFlag flag ) {
        this.areaFlag = flag;
        String[] bits = areaFlag.mFlags.split( "," );
        int len = bits.length;

        // String.split drops trailing empty entries, and an empty string gives one empty entry, so
        // both cases count as empty.
        this.isEmpty = (len == 0 || bits[ 0 ].length() == 0);
        this.flags = new boolean[ len ];

        for (int i = len - 1; i >= 0; --i) {
            flags[ i ] = bits[ i ].equals( "1" );
        }
    }
}
