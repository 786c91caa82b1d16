package jp.talveren.rpgplus.game.activities.guildtournament;

import android.view.View;

/**
 * Closes the guild players screen.
 */
class GuildTournamentGuildPlayersActivity$1 implements View.OnClickListener {
    final GuildTournamentGuildPlayersActivity activity;

    GuildTournamentGuildPlayersActivity$1(GuildTournamentGuildPlayersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
