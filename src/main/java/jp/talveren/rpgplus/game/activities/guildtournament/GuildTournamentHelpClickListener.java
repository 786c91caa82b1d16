package jp.talveren.rpgplus.game.activities.guildtournament;

import android.content.Intent;
import android.view.View;

import jp.talveren.rpgplus.game.activities.more.HelpActivity;

/**
 * Opens the help screen for the tournament walkthrough.
 */
class GuildTournamentHelpClickListener implements View.OnClickListener {
    final GuildTournamentActivity activity;

    GuildTournamentHelpClickListener(GuildTournamentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, HelpActivity.class);
        // The first string is the extra's key and the second its value, so HelpActivity must read
        // it under that same key.
        intent.putExtra("http://www.lorsarix.com/cc-mobile/index.html",
                "http://www.studio.example/cc-mobile/gvg_walkthrough.html");
        activity.startActivity(intent);
    }
}
