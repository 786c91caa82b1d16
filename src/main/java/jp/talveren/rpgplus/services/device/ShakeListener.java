/*
 * Single no-argument callback, onShake, that returns nothing.
 */
package jp.talveren.rpgplus.services.device;

public interface ShakeListener {
    public void onShake();
}
