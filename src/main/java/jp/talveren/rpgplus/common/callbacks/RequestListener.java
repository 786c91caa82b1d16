package jp.talveren.rpgplus.common.callbacks;

import jp.talveren.rpgplus.data.ServerResponse;

/**
 * Extend this for server request callback.
 */
public abstract class RequestListener {

    /**
     * Called with the response received from the server.
     */
    public abstract void onResponseReceived(ServerResponse response);
}
