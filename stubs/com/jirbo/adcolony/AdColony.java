// Stand-in for the AdColony SDK's entry point (com.jirbo.adcolony.AdColony): keeps the activity the host resumes; no
// ad network is reached, so no ad is ever offered.
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {
    static Activity activity;

    public static void resume(Activity current) {
        activity = current;
    }
}
