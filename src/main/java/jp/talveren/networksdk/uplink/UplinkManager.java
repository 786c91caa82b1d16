package jp.talveren.networksdk.uplink;

import com.codebutler.android_websockets.WebSocketClient;

/**
 * Subclasses supply the subscription id, token, host and port, and decide how a renewal is sent
 * over the socket.
 */
public abstract class UplinkManager implements WebSocketClient.Listener {

    /**
     * KICKED_OUT is kept apart from DISCONNECTED so listeners can tell a forced drop from an
     * ordinary one.
     */
    public static enum ConnectionState {
        CONNECTED, CONNECTING, DISCONNECTED, KICKED_OUT;
    }

    public static interface OnUplinkEventListener {
        /**
         * Called when a service result has been received.
         * 
         * @param payload payload in text format
         */
        void onServiceResult(String payload);

        /**
         * Called when a chat message has been received.
         * 
         * @param payload payload in text format
         */
        void onReceivedChatMessage(String payload);

        /**
         * Called when a server message has been received.
         * 
         * @param message message in text format
         */
        void onServerMessage(String message);

        /**
         * Called when a server object has been received.
         * 
         * @param payload payload in text format
         */
        void onServerObject(String payload);

        /**
         * Called when the socket has been disconnected.
         * 
         * @param reason reason for the disconnection
         */
        void onDisconnected(final String reason);
        
        /**
         * Called after a subscription has succeeded.
         */
        void onSubscribed();

        /**
         * Called when the connection status has changed.
         * 
         * @param status new status
         */
        void onStatusChanged(ConnectionState status);
        
        /**
         * Called when the server denied the subscription.
         * 
         * @param message error message
         */
        void onForbidden(final String message);
        
        /**
         * Called when the subscription was not authorized.
         * 
         * @param message error message
         */
        void onUnauthorized(final String message);
    }
    
    // The TAG for logging.
    private static final String TAG = UplinkManager.class.getSimpleName();

    /**
     * Retrieves the uplink info id.
     * 
     * @see #getUplinkInfoToken()
     * 
     * @return uplink info id
     */
    abstract protected long getUplinkInfoId();

    /**
     * Retrieves the uplink subscription token.
     * 
     * @see #getUplinkInfoId()
     * 
     * @return uplink subscription token
     */
    abstract protected String getUplinkInfoToken();

    /**
     * Retrieves the hostname for the uplink socket.
     * 
     * @see #getPort()
     * 
     * @return hostname to be used
     */
    abstract protected String getHostname();

    /**
     * Retrieves the port for the uplink socket.
     * 
     * @see #getHostname()
     * 
     * @return port to be used
     */
    abstract protected int getPort();

    /**
     * Sends a socket message to renew the subscription.
     */
    abstract protected void sendUplinkRenewal();
}
