package jp.talveren.rpgplus.ui;

/*
 * Interface to allow non-UI to do things on the UI thread
 */
public interface UICommandRunner {
    /**
     * Runs the command with an activity.
     */
    public void run(UICommand command);
}
