// Stand-in for the Moat SDK's tracker type holder (com.moat.analytics.mobile.tjy.bc, obfuscated name).
package com.moat.analytics.mobile.tjy;

public interface bc {
    /** The tracker interface whose methods it stands for. */
    Class a();
}
