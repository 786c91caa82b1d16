package jp.talveren.rpgplus.common.ui;

import android.app.Activity;

/**
 * A small interface for an object that will execute android UI-thread related operations on a given activity.
 */
public interface UICommand {

    /**
     * Run this command on the given activity.
     */
    void run(Activity a);
}
