/*
 * STAND-IN GAME SERVER, its events part (not the game's real server): the goals, news, events and
 * chat that the stand-in announces to a player, and the answers to those screens' commands.
 */
package gameserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

final class Events {
    private final GameServer server;

    Events(GameServer server) {
        this.server = server;
    }

    void start() {
    }

    void stop() {
    }

    /** Fills the answer of a command of the events' services; false for any other command. */
    boolean answer(String call, JsonNode command, GameServer.PlayerRecord player, ObjectNode answer) {
        return false;
    }

    /** Adds what the login answer announces of the events. */
    void addToLogin(ObjectNode result, GameServer.PlayerRecord player) {
    }

    /** Adds what every answer's metadata announces of the events. */
    void addToMetadata(ObjectNode metadata, GameServer.PlayerRecord player) {
    }
}
