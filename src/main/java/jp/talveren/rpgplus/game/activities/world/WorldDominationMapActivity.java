/*
 * Shows the world domination map and the list of past winners. onCreate loads a map image whose
 * file name uses the first entry of GameState.messageKeys, lower-cased, and wires the winner
 * button. Each click sends a get_wd_winners command with no parameters; a successful reply is
 * converted into guild objects and shown in a WinnersDialog, and an error is logged and shown in
 * an error dialog.
 */
package jp.talveren.rpgplus.game.activities.world;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.fasterxml.jackson.core.type.TypeReference;
import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.WorldDominationGuild;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.ErrorDialogs;
import unnamed.GameState;
import unnamed.WinnersDialog;

public class WorldDominationMapActivity extends CCActivity {

    private RPGPlusAsyncImageView mapImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.world_domination_map);


        mapImageView = (RPGPlusAsyncImageView) findViewById(R.id.world_map_imageview);
        // Without any message keys no path is built and the image view keeps its layout default.
        if (GameState.getInstance().messageKeys != null && GameState.getInstance().messageKeys.size() > 0) {
            String mapUrl = "images/guilds/WD_Map_" + GameState.getInstance().messageKeys.get(0).toLowerCase() + ".png";
            mapImageView.loadPath(mapUrl);
        }

        Button winnerButton = (Button) findViewById(R.id.winner_button);
        winnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A weak reference to the activity is passed, and a new request goes out on every
                // click, since no reply is cached.
                new Command(new WeakReference<>(WorldDominationMapActivity.this),
                        "get_wd_winners", "worlddomination.worlddomination",
                        null, true, null, new CommandProtocol() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onCommandSuccess(CommandResponse response) {
                        // A null response does nothing, so no dialog opens.
                        if (response != null) {
                            HashMap<String, Object> map = (HashMap<String, Object>) response.mReturnValue;
                            // The "winners" entry of the returned map is converted into a list of
                            // guild objects and passed straight to the dialog.
                            ArrayList<WorldDominationGuild> guilds = RPGPlusApplication.getObjectMapper().convertValue(map.get("winners"), new TypeReference<ArrayList<WorldDominationGuild>>() {
                            });
                            new WinnersDialog(WorldDominationMapActivity.this, guilds).show();
                        }
                    }

                    @Override
                    public void onCommandError(CommandResponse response, String errorCode, String contextData) {
                        // This builds an error text and writes it to the log, so a failed
                        // request leaves a trace, and shows the error to the user.
                        StringBuilder errorMessage = new StringBuilder("WorldDominationMapActivity WD_GET_WD_WINNERS ");
                        // The log line carries only the error code; the context data goes only to
                        // the dialog.
                        errorMessage.append("  errorMessage: ").append(errorCode);
                        Log.e("WorldDominationMapActivity", errorMessage.toString());
                        ErrorDialogs.showDetailedError(contextData, errorCode, WorldDominationMapActivity.this);
                    }
                });

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void closeButtonOnClick(View v) {
        finish();
    }
}
