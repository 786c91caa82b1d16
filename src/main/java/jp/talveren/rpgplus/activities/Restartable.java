/*
 * A contract for objects that can be told to restart themselves.
 */
package jp.talveren.rpgplus.activities;

public interface Restartable {
    public void restart();
}
