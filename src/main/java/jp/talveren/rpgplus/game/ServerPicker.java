package jp.talveren.rpgplus.game;

public final class ServerPicker {

    /**
     * Callback run once a server choice is settled and the game may start.
     */
    public interface GameStarter {
        void start();
    }
}
