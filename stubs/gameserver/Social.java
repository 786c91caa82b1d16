/*
 * STAND-IN GAME SERVER, its part about other players (not the game's real server): mafia
 * (neighbours), rivals and fights, guilds, and the answers to those screens' commands.
 */
package gameserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

final class Social {
    private final GameServer server;

    Social(GameServer server) {
        this.server = server;
    }

    /** Fills the answer of a command about other players; false for any other command. */
    boolean answer(String call, JsonNode command, GameServer.PlayerRecord player, ObjectNode answer) {
        return false;
    }

    /** Adds what the login answer carries about other players. */
    void addToLogin(ObjectNode result, GameServer.PlayerRecord player) {
    }
}
