/*
 * Answers the network SDK's server log settings from application-wide state, reading it anew on
 * each call so later changes, such as a server or proxy switch, are picked up. The server URL,
 * proxy and crash compression come from the data manager. Identity and version values come from
 * the application and ServerConfig, and elapsed time comes from FrameTimer.
 */
package unnamed;

import jp.talveren.networksdk.serverlog.ServerLogConfig;
import jp.talveren.rpgplus.RPGPlusApplication;

/**
 * Implementation of the {@link jp.talveren.networksdk.serverlog.ServerLogConfig} that is specific to the game.
 */
public final class GameServerLogConfig implements ServerLogConfig {

    @Override public final String getFullServerURL() {
        final String serverUrl = RPGPlusApplication.getDataManager().getServerUrl();
        return (serverUrl == null) ? null : (serverUrl + "/index.php/logger/log_simple_message");
    }

    @Override public final String getUUID() {
        RPGPlusApplication.getDataManager();
        // The device identifier is read through ServerConfig.getUuid using the application
        // context.
        return ServerConfig.getUuid(RPGPlusApplication.getAppContext());
    }

    @Override public final String getConnectionType() {
        return RPGPlusApplication.getNetworkType();
    }

    @Override public final String getClientVersion() {
        return RPGPlusApplication.sVersionName;
    }

    @Override public final String getClientBuild() {
        return RPGPlusApplication.sVersionCode;
    }

    @Override public final String getClientDataVersion() {
        return RPGPlusApplication.getPendingDatabaseVersion();
    }

    @Override public final boolean isProxyUsed() {
        return RPGPlusApplication.getDataManager().proxyEnabled;
    }

    @Override public final String getProxyURL() {
        return RPGPlusApplication.getDataManager().proxyUrl;
    }

    @Override public final boolean isCrashReportCompressionEnabled() {
        return RPGPlusApplication.getDataManager().crashReportCompressionEnabled;
    }

    /**
     * Single-line logs and the custom SSL public key are switched on unconditionally here,
     * independent of any resource setting.
     */
    @Override public final boolean areSingleLineLogsEnabled() {
        return true;
    }

    @Override public final boolean isCustomSslPublicKeyUsed() {
        return true;
    }

    @Override public final String getCustomSslPublicKey() {
        RPGPlusApplication.getDataManager();
        // The key is the fixed string held by ServerConfig, not one read from resources.
        return ServerConfig.getSslPublicKey();
    }

    @Override public final long getElapsedMillisFromStart() {
        return FrameTimer.getElapsedTime();
    }

    @Override public final String getAndroidId() {
        return RPGPlusApplication.getAndroidId();
    }
}
