// Stand-in for the Moat SDK's view finder (com.moat.analytics.mobile.tjy.bl, obfuscated name): finds a view to track
// under a view group.
package com.moat.analytics.mobile.tjy;

import android.view.ViewGroup;

public interface bl<T> {
    T a(ViewGroup viewGroup);
}
