// Stand-in for the LanraNia ad SDK's DownloadManager, which fetches ad videos ahead of time; no ad is offered here,
// so it never has anything to fetch.
package com.lanrania.sdk.android.precache;

public class DownloadManager {
    /** Whether downloads are paused. */
    public boolean a;

    /** Resumes the paused downloads. */
    public void d() {
        a = false;
    }
}
