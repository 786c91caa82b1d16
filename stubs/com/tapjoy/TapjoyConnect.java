// Stand-in for the older Tapjoy SDK's TapjoyConnect: Tapjoy cannot be reached from this host, so the offer wall
// shows nothing.
package com.tapjoy;

public final class TapjoyConnect {
    private static final TapjoyConnect INSTANCE = new TapjoyConnect();

    private String userId;

    private TapjoyConnect() {
    }

    public static TapjoyConnect getTapjoyConnectInstance() {
        return INSTANCE;
    }

    public void setUserID(String id) {
        userId = id;
    }

    /** Opens no offer wall: there are no offers here. */
    public void showOffers() {
    }
}
