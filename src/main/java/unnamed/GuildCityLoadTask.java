/*
 * Fills two maps on a GuildCityFragment from the database: items for "item"-type donatables, and
 * bonus display text per alliance city phase. It then draws them in onPostExecute.
 */
package unnamed;

import android.view.View;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Donatable;
import jp.talveren.rpgplus.data.databaserow.AllianceCity_v05;
import jp.talveren.rpgplus.data.databaserow.BonusGroup;
import jp.talveren.rpgplus.data.databaserow.Item;

final class GuildCityLoadTask extends DatabaseAgent.DatabaseTask {
    final GuildCityFragment fragment;

    GuildCityLoadTask(GuildCityFragment fragment, DatabaseAgent databaseAgent) {
        databaseAgent.super();
        this.fragment = fragment;
    }

    @Override
    protected final void doInBackground(DatabaseAdapter adapter) {
        for (Donatable donatable : GameState.getInstance().donatables) {
            // Donatables with a type id of 0 are skipped.
            if ("item".equals(donatable.donateType) && donatable.donateTypeId != 0) {
                Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, donatable.donateTypeId);
                fragment.itemsById.put(donatable.donateTypeId, item);
            }
        }
        for (AllianceCity_v05 city : Game.getAllianceCities()) {
            BonusGroup bonusGroup = RPGPlusApplication.getCustomDatabaseTable().getBonusGroupById(adapter, city.bonusGroupId);
            // A missing bonus group or text is stored as an empty string, so every phase gets an
            // entry. Cities sharing a phase overwrite each other, and the last one wins.
            if (bonusGroup == null || bonusGroup.mDisplayText == null) {
                this.fragment.bonusTextByPhase.put(city.phase, "");
            } else {
                this.fragment.bonusTextByPhase.put(city.phase, bonusGroup.mDisplayText);
            }
        }
    }

    @Override
    protected final void onPostExecute() {
        View root = this.fragment.getView();
        // getView is null when the fragment has no view. The maps stay filled, but nothing is
        // drawn.
        if (root != null) {
            GuildCityFragment.showLoadedItems(this.fragment, root);
            this.fragment.bindViews(root);
        }
    }
}
