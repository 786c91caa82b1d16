// Stand-in for the Ralbetia offer SDK's RequestSigner: stamps a request with its user, time and a digest of its content.
package com.ralbetia;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

final class RequestSigner {
    private RequestSigner() {
    }

    static void sign(JSONObject request) throws JSONException {
        if (RalbetiaContact.getUserId() != null) {
            request.put("user_id", RalbetiaContact.getUserId());
        }
        request.put("timestamp", System.currentTimeMillis() / 1000L);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(request.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            request.put("signature", hex.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new JSONException("No digest available: " + e.getMessage());
        }
    }
}
