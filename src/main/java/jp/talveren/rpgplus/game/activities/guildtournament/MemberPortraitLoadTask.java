package jp.talveren.rpgplus.game.activities.guildtournament;

import android.graphics.drawable.Drawable;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.GuildTournamentPlayerLeaderboardEntry;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.game.datamodel.CCPortraitImage;

/**
 * Loads the guild member's portrait from the member's outfit.
 */
class MemberPortraitLoadTask extends DatabaseAgent.DatabaseTask {

    /**
     * Filled in by doInBackground before onPostExecute reads them.
     */
    OutfitOption optionOne;
    OutfitOption optionTwo;
    final GuildMembersCallback parent;
    final PlayerOutfit outfit;
    final GuildTournamentPlayerLeaderboardEntry entry;

    MemberPortraitLoadTask(GuildMembersCallback parent, PlayerOutfit outfit, GuildTournamentPlayerLeaderboardEntry entry) {
        RPGPlusApplication.getDatabaseAgent().super();
        this.parent = parent;
        this.outfit = outfit;
        this.entry = entry;
    }

    @Override
    protected void doInBackground(DatabaseAdapter context) {
        // The portrait loader takes the body option, then the hair option (CCPortraitImage.load), as
        // AttackDoorsView loads them from the outfit's body and hair.
        optionOne = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(context, outfit.mBody);
        optionTwo = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(context, outfit.mHair);
    }

    @Override
    protected void onPostExecute() {
        // The portrait is drawn into the activity's single header view.
        parent.activity.portrait.load(parent.activity, entry.mPlayer.mOutfitBaseCacheKey, outfit, optionOne, optionTwo, entry.mPlayer.mOutfitBaseCacheKey, new CCPortraitImage.Callback() {
            @Override
            public void onBitmapLoaded(Drawable drawable) {
                parent.activity.portraitView.setImageDrawable(drawable);
            }
        });
    }
}
