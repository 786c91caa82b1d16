// Stand-in for the Fyber SDK's listener of a mediated video's playback (com.fyber.ads.videos.mediation.b,
// obfuscated name).
package com.fyber.ads.videos.mediation;

import java.util.Map;

import unnamed.PlaybackState;

public interface b {
    void a(String tpn, String adapterVersion, PlaybackState state, Map<String, String> params);
}
