// Stand-in for the Flurry SDK's FlurryAgent: hands out the AppCircle offer wall, which has no offers here.
package com.flurry.android;

public final class FlurryAgent {
    private static final AppCircle APP_CIRCLE = new AppCircle();

    private FlurryAgent() {
    }

    public static AppCircle getAppCircle() {
        return APP_CIRCLE;
    }
}
