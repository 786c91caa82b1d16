package unnamed;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;
import java.util.Set;

/**
 * Checks the purchase data the market sends: it must be signed with the market's key for this app
 * and carry a nonce that this app asked with and has not used yet.
 */
public final class BillingSecurity {
    private static final String TAG = BillingSecurity.class.getSimpleName();
    private static final SecureRandom random = new SecureRandom();
    private static final Set<Long> knownNonces = new HashSet<Long>();

    private BillingSecurity() {
    }

    public static synchronized long generateNonce() {
        long nonce = random.nextLong();
        knownNonces.add(nonce);
        return nonce;
    }

    public static synchronized void removeNonce(long nonce) {
        knownNonces.remove(nonce);
    }

    private static synchronized boolean takeNonce(long nonce) {
        return knownNonces.remove(nonce);
    }

    /**
     * @return the verified purchase data, or null when the signature or the nonce does not check out
     */
    public static JSONObject verifyPurchase(String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase data is not signed");
            return null;
        }
        try {
            byte[] keyBytes = Base64.decode(PurchaseHelper.MARKET_PUBLIC_KEY, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            if (!verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
                Log.w(TAG, "Purchase signature does not verify");
                return null;
            }
            JSONObject data = new JSONObject(signedData);
            if (!takeNonce(data.optLong("nonce"))) {
                Log.w(TAG, "Purchase data carries an unknown nonce");
                return null;
            }
            return data;
        } catch (JSONException e) {
            Log.w(TAG, "Purchase data is not JSON", e);
        } catch (Exception e) {
            Log.w(TAG, "Purchase signature can't be checked", e);
        }
        return null;
    }
}
