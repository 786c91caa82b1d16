/*
 * Declares the values an implementation must supply for server logging: device and client
 * identifiers, connection type, the full server URL, optional proxy and custom SSL public key
 * settings, elapsed time since start, and flags for single-line logs and crash report compression.
 */
package jp.talveren.networksdk.serverlog;

public interface ServerLogConfig {
    String getAndroidId();
    String getClientBuild();
    String getClientDataVersion();
    String getClientVersion();
    String getConnectionType();
    String getFullServerURL();
    String getUUID();
    
    boolean isProxyUsed();
    String getProxyURL();
    
    boolean isCustomSslPublicKeyUsed();
    String getCustomSslPublicKey();
    
    long getElapsedMillisFromStart();
    
    boolean areSingleLineLogsEnabled();
    
    boolean isCrashReportCompressionEnabled();
}
