/*
 * Fetches the player through the activity's getPlayer during the database task. When the task
 * posts back, it waits on the shared player inventory future and only then calls showPlayerStats.
 * The player field carries the result from doInBackground to the consumer.
 */
package jp.talveren.rpgplus.game.activities.profile;

import static unnamed.ResourceLookup.stringClass;

import java.util.Collection;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;

import unnamed.GameState;
import unnamed.PlayerItemEntry;
import unnamed.PlayerStatus;
import unnamed.ResourceLookup;
import unnamed.WaitProgressDialog;
import unnamed.YesNoDialogBuilder;

/**
 * Loads the player and shows their stats once the player inventory is available.
 */
class AsyncPlayerStatsLoader extends DatabaseAgent.DatabaseTask {

    PlayerStatus player;
    final ProfileStatsActivity activity;

    AsyncPlayerStatsLoader(ProfileStatsActivity activity, DatabaseAgent database) {
        database.super();
        this.activity = activity;
    }

    @Override
    protected void doInBackground(DatabaseAdapter db) {
       // getPlayer is supplied by the concrete activity; a null result later leaves the stats
       // views unchanged.
       player = activity.getPlayer(db);
    }

    @Override
    protected void onPostExecute() {
        // Waits for the player inventory before showing stats; both success and error close the
        // wait dialog through hideDialog.
        Objects.requireNonNull(GameState.getInstance().getPlayerInventoryFuture())
                .new PostConsumer("Profile stats") {

            @Override
            public void consume(Collection<PlayerItemEntry> result) {
                activity.showPlayerStats(player);
                WaitProgressDialog.hideDialog();
            }

            @Override
            protected void onError() {
                // On failure the stats are never filled in, and the user sees the load-error
                // message instead.
                WaitProgressDialog.hideDialog();
                new YesNoDialogBuilder(activity).setMessageRes(
                        ResourceLookup.getResourceId(stringClass, "stats_background_load_error"))
                        .showDialog();
            }

        };

    }
}
