package jp.talveren.rpgplus.game;

public final class ServerPicker {

    /**
     * The pick in progress, if any; its listener clears it when the pick ends.
     */
    public static ServerPicker instance;

    /**
     * Callback run once a server choice is settled and the game may start.
     */
    public interface GameStarter {
        void start();
    }
}
