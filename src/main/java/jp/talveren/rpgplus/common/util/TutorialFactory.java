package jp.talveren.rpgplus.common.util;

/**
 * TutorialFactory exposes the ability to show a tutorial dialog.
 */
public interface TutorialFactory {
    /**
     * Show a tutorial Dialog.
     */
    void showTutorialDialog();
}
