package jp.talveren.rpgplus.game.activities.guildtournament;

import android.view.View;

/**
 * Closes the activity when the error dialog is dismissed, leaving no empty screen behind.
 */
class GuildTournamentGuildPlayersActivity$2$2 implements View.OnClickListener {
    final GuildTournamentGuildPlayersActivity$2 parent;

    GuildTournamentGuildPlayersActivity$2$2(GuildTournamentGuildPlayersActivity$2 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        (parent.activity).finish();
    }
}
