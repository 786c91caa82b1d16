/*
 * Looks up, in doInBackground, the store image path of the item that a temporary boost type
 * rewards. In onPostExecute it loads that path into the helper's boost button, makes the button
 * visible and records the boost as current, with iconPath carrying the result between the two
 * steps.
 */
package jp.talveren.rpgplus.common.activity.map;

import android.view.View;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.AcTemporaryBoostType;

import unnamed.ImagePaths;

/**
 * Same as the BoostIconCacheTask lookup, but the path is not added to boostIcons.
 */
final class BoostIconLoadTask extends DatabaseAgent.DatabaseTask {
    /**
     * Set in doInBackground and read in onPostExecute; it stays null until the lookup has run.
     */
    String iconPath;
    final AcHudValuesHelper helper;
    final int boostId;

    BoostIconLoadTask(final AcHudValuesHelper helper, DatabaseAgent agent, int i) {
        agent.super();
        this.boostId = i;
        this.helper = helper;
    }

    @Override
    protected final void doInBackground(DatabaseAdapter asyncDatabaseAdapter) {
        AcTemporaryBoostType boostType = RPGPlusApplication.getCustomDatabaseTable().getAcTemporaryBoostType(asyncDatabaseAdapter, boostId);
        iconPath = ImagePaths.storeImagePath(RPGPlusApplication.getCustomDatabaseTable().getItem(asyncDatabaseAdapter, boostType.reward_item_id));
    }

    @Override
    protected final void onPostExecute() {
        this.helper.boostButton.loadPath(iconPath);
        this.helper.boostButton.setVisibility(View.VISIBLE);
        // Only the current id is updated here; no path is remembered for a later request.
        this.helper.currentBoostId = boostId;
    }
}
