// Stand-in for the Fyber SDK's listener of a mediated video's validation (com.fyber.ads.videos.mediation.a,
// obfuscated name).
package com.fyber.ads.videos.mediation;

import java.util.Map;

import unnamed.ValidationResult;

public interface a {
    void a(String tpn, String adapterVersion, ValidationResult result, Map<String, String> params);
}
