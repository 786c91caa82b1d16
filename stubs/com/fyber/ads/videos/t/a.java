// Stand-in for the Fyber SDK's rewarded video client states (com.fyber.ads.videos.t.a, obfuscated name).
package com.fyber.ads.videos.t;

public enum a {
    MUST_QUERY_SERVER_FOR_OFFERS, ERROR
}
