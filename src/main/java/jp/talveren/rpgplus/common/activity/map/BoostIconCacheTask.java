package jp.talveren.rpgplus.common.activity.map;

import android.view.View;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.AcTemporaryBoostType;

import unnamed.ImagePaths;

/**
 * Looks up the icon of a boost's reward item off the main thread, then shows it and caches it in
 * boostIcons.
 */
final class BoostIconCacheTask extends DatabaseAgent.DatabaseTask {
    String iconPath;
    final AcHudValuesHelper helper;
    final int boostId;

    BoostIconCacheTask(final AcHudValuesHelper helper, DatabaseAgent agent, int i) {
        agent.super();
        this.boostId = i;
        this.helper = helper;
    }

    @Override
    protected final void doInBackground(DatabaseAdapter asyncDatabaseAdapter) {
        // A missing boost type row would throw here, before any path is set.
        AcTemporaryBoostType boostType = RPGPlusApplication.getCustomDatabaseTable().getAcTemporaryBoostType(asyncDatabaseAdapter, boostId);
        iconPath = ImagePaths.storeImagePath(RPGPlusApplication.getCustomDatabaseTable().getItem(asyncDatabaseAdapter, boostType.reward_item_id));
    }

    @Override
    protected final void onPostExecute() {
        this.helper.boostButton.loadPath(iconPath);
        this.helper.boostButton.setVisibility(View.VISIBLE);
        // currentBoostId is set only after loading, so a repeat request may start before this one
        // finishes.
        this.helper.currentBoostId = boostId;
        this.helper.boostIcons.put(boostId, iconPath);
    }
}
