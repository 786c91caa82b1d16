package unnamed;

import jp.talveren.rpgplus.data.RivalInfo;

/**
 * Holds the rival whose profile is open (a faction member's profile reads its stats, wall posts
 * and inventory from here).
 */
public final class RivalSession {
    private static final RivalSession INSTANCE = new RivalSession();

    public RivalInfo rivalInfo;

    private RivalSession() {
    }

    public static RivalSession getInstance() {
        return INSTANCE;
    }
}
