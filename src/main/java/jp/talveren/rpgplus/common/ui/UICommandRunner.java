package jp.talveren.rpgplus.common.ui;

/**
 * A small interface for an object that can run UICommands
 */
public interface UICommandRunner {
    /**
     * Run a UICommand
     */
    void run(UICommand command);
}
