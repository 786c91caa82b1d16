// Stand-in for the Moat SDK's deferred maker (com.moat.analytics.mobile.tjy.ba, obfuscated name): makes its value when
// asked.
package com.moat.analytics.mobile.tjy;

public interface ba<T> {
    T a();
}
