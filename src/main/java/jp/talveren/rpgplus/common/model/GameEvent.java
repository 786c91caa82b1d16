/*
 * Immutable event that pairs an int type code with an untyped payload, which receivers must cast.
 */
package jp.talveren.rpgplus.common.model;

public class GameEvent {
    /**
     * The constructor does not check that a type is one of these codes.
     */
    public static final int NEWS_UPDATE = 1;
    public static final int REQUESTS_UPDATE = 2;
    public static final int UPDATE_NAME = 3;
    public static final int GOALS_UPDATE = 4;

    public final int mType;
    public final Object mPayload;

    public GameEvent(int type, Object payload) {
        mType = type;
        mPayload = payload;
    }

    public Object getPayload() {
        return mPayload;
    }

    public int getType() {
        return mType;
    }
}
