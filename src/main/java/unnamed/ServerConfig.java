package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.lorsarix.crimecity.R;

/**
 * Server settings read once from app resources, with a few fields left mutable for run-time
 * overrides.
 */
public final class ServerConfig {

    private final String serverUrl;

    /** Non-null to override server URL */
    public String overrideServerUrl;

    /** Proxy-related attributes */
    public String proxyUrl;
    public boolean proxyEnabled;

    /**
     * Not set anywhere in this class.
     */
    public String lastServerUrl;

    /** whether to enable the server picker */
    public final boolean serverPickerEnabled;

    /** to use a local server */
    private final boolean useLocalServer;

    private static final String DEV_SERVER_URL = "http://dev-servers.example/servers/cc/";
    public static final String BETA_URL = "http://203.0.113.13/ccios/";
    public static final String BETA_URL_SSL = "https://203.0.113.13/ccios/";
    /** Settings of the account transfer (linking the player to a Google Play account) */
    public final GooglePlayAccountTransferConfig accountTransferConfig;

    /** The asset CDN that the login answer names */
    public String cdnUrl;

    /** The version put into the manifests of the downloadable asset packages */
    public String manifestVersion;

    /** Whether to compress contents of crash reports or not */
    public final boolean crashReportCompressionEnabled;
    private static String SSL_PUBLIC_KEY = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100b9e0cb10d4af76bdd49362eb3064b881086cc304d962178e2fff3e65cf8fce62e63c521cda16454b55ab786b63836290ce0f696c99c81a148b4ccc4533ea88dc9ea3af2bfe80619d7957c4cf2ef43f303c5d47fc9a16bcc3379641518e114b54f828bed08cbef030381ef3b026f86647636dde7126478f384753d1461db4e3dc00ea45acbdbc71d9aa6f00dbdbcd303a794f5f4c47f81def5bc2c49d603bb1b24391d8a4334eeab3d6274fad258aa5c6f4d5d0a6ae7405645788b54455d42d2a3a3ef8b8bde9320a029464c4163a50f14aaee77933af0c20077fe8df0439c269026c6352fa77c11bc87487c8b993185054354b694ebc3bd3492e1fdcc1d252fb0203010001";

    /** If true, HMAC is enabled */
    public final boolean hmacEnabled;

    /** If true, SSL is used on production server */
    public final boolean sslOnProdServer;

    private final boolean prodBuild;

    /** If true, account transfers are enabled */
    public final boolean accountTransferEnabled;

    public final String hockeyAppId;

    /**
     * All resource-backed flags are read here, so later resource changes need a new instance to
     * take effect.
     */
    public ServerConfig(final Context context) {
        final Resources resources = context.getResources();
        crashReportCompressionEnabled = resources.getBoolean(R.bool.enable_crash_report_compression);
        this.serverUrl = resources.getString(R.string.server_url);
        this.proxyUrl = resources.getString(jp.talveren.networksdk.R.string.proxy_url);
        this.proxyEnabled = resources.getBoolean(jp.talveren.networksdk.R.bool.use_proxy);
        this.serverPickerEnabled = resources.getBoolean(R.bool.enable_server_picker);
        this.useLocalServer = resources.getBoolean(R.bool.use_local_server);
        this.hmacEnabled = resources.getBoolean(R.bool.enable_hmac);
        this.sslOnProdServer = resources.getBoolean(R.bool.use_ssl_on_prod_server);
        this.prodBuild = resources.getBoolean(R.bool.is_prod_build);
        this.accountTransferConfig = new GooglePlayAccountTransferConfig();
        this.accountTransferEnabled = resources.getBoolean(R.bool.enable_account_transfer);
        this.hockeyAppId = resources.getString(R.string.hockey_app_id);
    }

    /**
     * @return the server URL
     */
    public final String getServerUrl() {
        // When the picker is on, a set override wins; with no override, the base URL is used and
        // the local-server flag is ignored.
        if (this.serverPickerEnabled) {
            return (overrideServerUrl != null) ? overrideServerUrl : getBaseUrl();
        }
        // Without the picker, the resource URL is used only for local-server builds, and every
        // other build uses the base URL.
        return (this.useLocalServer) ? serverUrl : getBaseUrl();
    }

    /**
     * @return the URL based on SSL setting
     */
    public final String getBaseUrl() {
        final String baseUrl;
        // The scheme follows the SSL flag while the host and path stay the same.
        if (this.sslOnProdServer) {
            baseUrl = "https://game-server.example/ccand/";
        } else {
            baseUrl = "http://game-server.example/ccand/";
        }
        return baseUrl;
    }

    /**
     * Delegates to UdidManager; no value is cached here.
     */
    public static String getUuid(final Context context) {
        return UdidManager.getUdid(context);
    }

    public static String getDevServerUrl() {
        return DEV_SERVER_URL;
    }

    public static String getSslPublicKey() {
        return SSL_PUBLIC_KEY;
    }
}
