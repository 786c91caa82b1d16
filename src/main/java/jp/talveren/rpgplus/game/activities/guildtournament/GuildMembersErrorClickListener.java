package jp.talveren.rpgplus.game.activities.guildtournament;

import android.view.View;

/**
 * Closes the activity when the error dialog is dismissed, leaving no empty screen behind.
 */
class GuildMembersErrorClickListener implements View.OnClickListener {
    final GuildMembersCallback parent;

    GuildMembersErrorClickListener(GuildMembersCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        (parent.activity).finish();
    }
}
