package jp.talveren.rpgplus.game.activities.guildtournament;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildTournament;

import unnamed.CommandCallback;
import unnamed.ErrorDialogs;
import unnamed.GameState;
import unnamed.LoadingIndicator;

/**
 * Stores the fetched tournament data and hides the loading indicator shown in onCreate, on both
 * success and error.
 */
class GuildTournamentLoadCallback implements CommandCallback {
    final GuildTournamentActivity activity;
    final GameState game;

    GuildTournamentLoadCallback(GuildTournamentActivity activity, GameState game) {
        this.activity = activity;
        this.game = game;
    }

    @Override
    public void onCommandSuccess(CommandResponse response) {
        // The answer's return map is read into a GuildTournament (its "rewards" and "entities").
        GuildTournament gt = RPGPlusApplication.getObjectMapper().convertValue(response.mReturnValue, GuildTournament.class);
        game.guildTournament.copyFrom(gt);
        LoadingIndicator.hide();
    }

    @Override
    public void onCommandError(CommandResponse response, String errorMsg, String description) {
        // The description goes first and the error message second, unlike the error dialog in the
        // guild players screen.
        ErrorDialogs.showDetailedError(description, errorMsg, activity);
        LoadingIndicator.hide();
    }
}
