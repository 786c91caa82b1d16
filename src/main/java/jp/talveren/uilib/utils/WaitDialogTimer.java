package jp.talveren.uilib.utils;

/**
 * Times a wait dialog.
 * 
 */
public interface WaitDialogTimer {

    /**
     * Starts timing. Pairs with a {@link #stop()} call.
     */
    void start();

    /**
     * Stops timing. Pairs with a {@link #start()} call.
     */
    void stop();
}
