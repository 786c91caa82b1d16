/*
 * Finishes the stored guild players activity whenever the view this listener is set on is clicked.
 */
package jp.talveren.rpgplus.game.activities.guildtournament;

import android.view.View;

/**
 * Closes the guild players screen.
 */
class GuildPlayersCloseClickListener implements View.OnClickListener {
    final GuildTournamentGuildPlayersActivity activity;

    GuildPlayersCloseClickListener(GuildTournamentGuildPlayersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is not checked, so every click finishes the activity.
        activity.finish();
    }
}
