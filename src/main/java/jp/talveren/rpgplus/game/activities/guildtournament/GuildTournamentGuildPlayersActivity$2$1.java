package jp.talveren.rpgplus.game.activities.guildtournament;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.GuildTournamentPlayerLeaderboardEntry;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;

import unnamed.AssetLoader;
import unnamed.OutfitContext;
import unnamed.OutfitPortraitTask;

/**
 * Loads the guild member's portrait from the member's outfit.
 */
class GuildTournamentGuildPlayersActivity$2$1 extends OutfitPortraitTask {

    /**
     * Filled in by loadOptions before applyPortrait reads them.
     */
    OutfitOption optionOne;
    OutfitOption optionTwo;
    final GuildTournamentGuildPlayersActivity$2 parent;
    final PlayerOutfit outfit;
    final GuildTournamentPlayerLeaderboardEntry entry;

    GuildTournamentGuildPlayersActivity$2$1(GuildTournamentGuildPlayersActivity$2 parent, AssetLoader loader, PlayerOutfit outfit, GuildTournamentPlayerLeaderboardEntry entry) {
        super(loader);
        this.parent = parent;
        this.outfit = outfit;
        this.entry = entry;
    }

    @Override
    protected void loadOptions(OutfitContext context) {
        optionOne = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(context, outfit.primaryOptionId);
        optionTwo = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(context, outfit.secondaryOptionId);
    }

    @Override
    protected void applyPortrait() {
        // The portrait is drawn into the activity's single header view, so with several matching
        // members the last task to finish wins.
        parent.activity.portrait.loadPortraitFromOutfit(entry.player.outfit, outfit, optionOne, optionTwo, entry.player.outfit, parent.activity.portraitView);
    }
}
