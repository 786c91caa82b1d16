/*
 * Builds JSON requests to the game server and parses each reply into a JSON object. The private
 * constructor, used by currentTimeSeconds, targets the config endpoint with no command array. The
 * public one sends a command array and signs it with an HMAC. Both pass the proxy URL when the
 * proxy is on and pin the host to the configured SSL public key.
 */
package unnamed;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.network.RpgBaseJsonRequest;

import org.json.JSONArray;
import org.json.JSONException;

public final class ConfigRequest extends RpgBaseJsonRequest {

    @Override
    protected final Object parseInputStream(InputStream inputStream) throws IOException, JSONException {

        String charset = "UTF-8";
        InputStreamReader inputReader = new InputStreamReader(inputStream, charset);
        BufferedReader bufferedReader = new BufferedReader(inputReader);
        StringBuilder builder = new StringBuilder();
        String str;
        // readLine drops line breaks, so the lines are joined with nothing between them before
        // parsing.
        while ((str = bufferedReader.readLine()) != null) {
            builder.append(str);
        }
        return JSONObjectInstrumentation.init(builder.toString());
    }

    private static String getSessionKey() {
        ServerConfig data = RPGPlusApplication.getDataManager();
        // Gives null when the proxy is off.
        if (data.proxyEnabled) {
            return data.proxyUrl;
        }
        return null;
    }

    public static ConfigRequest currentTimeSeconds() {
        ServerConfig data = RPGPlusApplication.getDataManager();
        return new ConfigRequest(data.getServerUrl() + "/index.php/config?kt=0");
    }

    private ConfigRequest(String url) {
        super(url, getSessionKey(), null);
        ServerConfig data = RPGPlusApplication.getDataManager();
        setPinnedHost(data.getSslPublicKey());
    }

    public ConfigRequest(String master, String secret, String cleanParams, JSONArray commandJSON) {
        super(master, getSessionKey(), commandJSON);
        // The HMAC input is the secret followed directly by the params; for example, "s" and "a=1"
        // become "sa=1".
        setHmac(new HmacSignedRequest(secret + cleanParams));
        ServerConfig data = RPGPlusApplication.getDataManager();
        setPinnedHost(data.getSslPublicKey());
    }
}
