/*
 * Declares a callback that subclasses implement to receive a ServerResponse.
 */
package jp.talveren.rpgplus.game.communication;

import jp.talveren.rpgplus.data.ServerResponse;

public abstract class RequestListener {
    public abstract void onResponseReceived(ServerResponse serverResponse);
}
