/*
 * Computes the common, uncommon and rare percentages for each crate of a CratePopupDialog through
 * a database adapter. It then sets an adapter built from the crates and those percentages on the
 * dialog's horizontal crate list. Percentages are appended in the order of dialog.crates, so entry
 * i of percentsPerCrate belongs to crate i.
 */
package unnamed;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.data.databaserow.Crate;
import jp.talveren.uilib.common.HorizontalListView;

final class CrateLoadTask extends DatabaseAgent.DatabaseTask {
    final CratePopupDialog dialog;
    List<Map<Rarity, Integer>> percentsPerCrate = new ArrayList<Map<Rarity, Integer>>();
    final boolean showRewards;

    CrateLoadTask(CratePopupDialog dialog, DatabaseAgent databaseAgent, boolean showRewards) {
        // DatabaseTask is an inner class of DatabaseAgent, so the qualified super call binds the
        // given agent as its enclosing instance.
        databaseAgent.super();
        this.dialog = dialog;
        this.showRewards = showRewards;
    }

    @Override
    protected final void doInBackground(DatabaseAdapter adapter) {
        for (Crate crate : dialog.crates) {
            // the cached percentages only hold for one crate
            dialog.rarityPercentCache.clear();

            Map<Rarity, Integer> percents = new HashMap<Rarity, Integer>();
            percents.put(Rarity.COMMON, dialog.getRarityPercent(adapter, crate, Rarity.COMMON));
            percents.put(Rarity.UNCOMMON, dialog.getRarityPercent(adapter, crate, Rarity.UNCOMMON));
            percents.put(Rarity.RARE, dialog.getRarityPercent(adapter, crate, Rarity.RARE));


            percentsPerCrate.add(percents);
        }
    }

    @Override
    protected final void onPostExecute() {
        final HorizontalListView crateGrid = (HorizontalListView) dialog.findViewById(R.id.hlv_crates);

        crateGrid.setAdapter(new CrateItemAdapter(dialog.activity, dialog.crates, percentsPerCrate, showRewards));
    }
}
