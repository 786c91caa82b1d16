package jp.talveren.rpgplus.ui;

import android.app.Activity;

/*
 * Interface to allow non-UI to do things on the UI thread
 */
public interface UICommand {
    /**
     * Receives the activity to act on.
     */
    public void run( Activity activity );
}
