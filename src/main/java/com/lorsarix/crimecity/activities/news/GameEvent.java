/*
 * Immutable pairing of an integer event type, such as NEWS_UPDATE or REQUESTS_UPDATE, with an
 * untyped payload that receivers must cast.
 */
package com.lorsarix.crimecity.activities.news;

public class GameEvent {
    public static final int NEWS_UPDATE = 1;
    public static final int REQUESTS_UPDATE = 2;

    private final int mType;
    private final Object mPayload;

    public GameEvent(int type, Object payload) {
        mType = type;
        mPayload = payload;
    }

    public int getType() {
        return mType;
    }

    public Object getPayload() {
        return mPayload;
    }

}
