// Stand-in for the Ralbetia offer SDK's RalbetiaContact: who the offers are requested for.
package com.ralbetia;

public final class RalbetiaContact {
    private static String userId;

    private RalbetiaContact() {
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized String getUserId() {
        return userId;
    }
}
