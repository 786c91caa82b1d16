/*
 * Base class for server picker callbacks: the final notify methods clear the static
 * ServerPicker.instance before delegating to the subclass's onSuccess or onFailure.
 */
package jp.talveren.networksdk.serverpicker.listener;

import jp.talveren.rpgplus.game.ServerPicker;

abstract public class ServerPickerListener {

    public final void notifySuccess(String base, String product, String log) {
        ServerPicker.instance = null;
        onSuccess(base, product, log);
    }

    public final void notifyFailure() {
        ServerPicker.instance = null;
        onFailure();
    }

    public abstract void onSuccess(String base, String product, String log);

    public abstract void onFailure();
}
