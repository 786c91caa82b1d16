package jp.talveren.rpgplus.common.communication.accounttransfer;

import java.util.ArrayList;

import jp.talveren.networksdk.utils.GenericListener;
import jp.talveren.rpgplus.data.Player;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.WaitDialogHelper;

/**
 * Reads the reply to the get_players service call into Player objects and passes them to a
 * GetPlayersAccountCommand.Protocol. Both callbacks dismiss the WaitDialogHelper dialog first.
 * Every failure reaches protocol.onError: a null reply, success false, malformed JSON, or a
 * transport failure with its message.
 */
final class GetPlayersListener implements GenericListener {
    final GetPlayersAccountCommand.Protocol protocol;

    GetPlayersListener(GetPlayersAccountCommand.Protocol protocol) {
        this.protocol = protocol;
    }

    @Override
    public void onSuccess(Object object) {
        JSONObject json = (JSONObject) object;
        WaitDialogHelper.dismiss();
        boolean success;

        try {
            // The null check short-circuits, so a null reply counts as a failure instead of
            // throwing.
            success = (json != null) && json.getBoolean("success");
            if (!success) {
                protocol.onError(null);
            } else {
                ArrayList<Player> players = new ArrayList<Player>();

                JSONArray jsonPlayers = json.getJSONArray("players");

                // Each entry must have both username and id. If one entry lacks either, getString
                // throws, the catch sends onError(null), and none of the players are delivered.
                for (int i = 0; i < jsonPlayers.length(); i++) {
                    JSONObject jsonPlayerObject = jsonPlayers.getJSONObject(i);

                    Player player = new Player();

                    player.mUsername = jsonPlayerObject.getString("username");
                    player.mPlayerID = jsonPlayerObject.getString("id");

                    players.add(player);
                }
                // An empty players array still counts as success and delivers an empty list.
                protocol.onSuccess(players);
            }
        } catch (JSONException e) {
            protocol.onError(null);
        }
    }

    @Override
    public void onFailure(String message) {
        WaitDialogHelper.dismiss();
        protocol.onError(message);
    }
}
