// Stand-in for the Fyber SDK's native video player event listener (com.fyber.ads.videos.a.b, obfuscated name).
package com.fyber.ads.videos.a;

public interface b {
    /** An event of the native player, as the URL that tells the page of it. */
    void a(String url);
}
