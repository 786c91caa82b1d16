/*
 * Handles the reply to a raid boss event command. It converts the player and guild parts of the
 * reply with the shared Jackson mapper and stores both in the RaidBossManager singleton.
 */
package unnamed;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.RaidBossGuildDetails;
import jp.talveren.rpgplus.data.RaidBossPlayer;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

public class RaidBossEventProtocol implements CommandProtocol {

    /**
     * Errors are ignored, so the manager keeps its previous player and guild.
     */
    @Override
    public void onCommandError(CommandResponse response, String errorCode, String errorMessage) {
    }

    @Override
    public void onCommandSuccess(CommandResponse response) {
        // The return value is treated as a map whose "event_player" and "event_guild" entries hold
        // the player and guild data.
        Map<String, Object> data = (Map<String, Object>) response.mReturnValue;

        ObjectMapper mapper = RPGPlusApplication.getObjectMapper();
        RaidBossPlayer player =  mapper.convertValue(data.get("event_player"), RaidBossPlayer.class);
        RaidBossGuildDetails guild = mapper.convertValue(data.get("event_guild"), RaidBossGuildDetails.class);

        RaidBossManager manager = RaidBossManager.getInstance();

        manager.updatePlayer(player);
        manager.guildDetails = guild;
    }
}
