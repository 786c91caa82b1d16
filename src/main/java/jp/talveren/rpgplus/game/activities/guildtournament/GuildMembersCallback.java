package jp.talveren.rpgplus.game.activities.guildtournament;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildSummary;
import jp.talveren.rpgplus.data.GuildTournamentMembers;
import jp.talveren.rpgplus.data.GuildTournamentPlayerLeaderboardEntry;
import jp.talveren.rpgplus.data.PlayerOutfit;

import unnamed.CommandCallback;
import unnamed.ErrorDialogs;
import unnamed.LoadingIndicator;

class GuildMembersCallback implements CommandCallback {
    GuildMembersCallback(final GuildTournamentGuildPlayersActivity activity, final GuildSummary summary) {
        this.activity = activity;
        this.summary = summary;
    }

    final GuildTournamentGuildPlayersActivity activity;
    final GuildSummary summary;

    @Override
    public void onCommandSuccess(CommandResponse response) {
        // The indicator is hidden before the null check, so an empty result still clears it.
        GuildTournamentMembers members = RPGPlusApplication.getObjectMapper().convertValue(response.mReturnValue, GuildTournamentMembers.class);
        LoadingIndicator.hide();
        if (members != null) {
            // The entries are replaced with the server's values; the sort column set in onCreate
            // still applies.
            activity.setEntries(members.playerLeaderboard.values());

            for (GuildTournamentPlayerLeaderboardEntry ike: members.playerLeaderboard.values()){
                // Only the guild owner's entry gets a portrait task, for the header.
                if (summary.mOwner.equals(ike.id)){
                    // The outfit is built from the member's outfit key, so the task works on its own instance.
                    final PlayerOutfit it = new PlayerOutfit(ike.mPlayer.mOutfitBaseCacheKey);
                    final MemberPortraitLoadTask task = new MemberPortraitLoadTask(this, it, ike);
                    task.executeFor(activity);
                }
            }

        }
    }

    @Override
    public void onCommandError(CommandResponse response, String errorMsg, String description) {
        LoadingIndicator.hide();
        ErrorDialogs.showErrorWithListener(errorMsg, activity, new GuildMembersErrorClickListener(this));
    }
}
