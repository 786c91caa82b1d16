package unnamed;

import android.content.Context;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.Crate;
import jp.talveren.rpgplus.data.databaserow.CrateItem;

/**
 * Calculates the odds of each rarity tag among a crate's items.
 * <p/>
 * Loads the crate items in the background
 * Caches the percentages for later calls
 */
public final class CrateOdds {
    /**
     * Context used to run the database task; kept for the lifetime of this object.
     */
    private final Context               context;
    /**
     * Keyed by rarity; holds the percentages for the item list in cachedItems only.
     */
    private final Map<Rarity, Integer>  oddsCache;
    /**
     * Item list that the cached percentages were computed from.
     */
    private List<CrateItem>             cachedItems;

    public CrateOdds(final Context context) {
        this.context = context;
        this.oddsCache = new HashMap<Rarity, Integer>();
    }

    @SuppressWarnings("boxing")
    public final int getTagPercent(final Rarity rarity, final List<CrateItem> items) {
        final int percent;
        // A different item list invalidates the cached values.
        if (items != this.cachedItems) {
            this.oddsCache.clear();
            this.cachedItems = items;
        }
        if (this.oddsCache.containsKey(rarity)) {
            percent = this.oddsCache.get(rarity);
        }
        else {
            // Weights are summed as floats so the division below is not integer division.
            float totalWeight = 0;
            float tagWeight = 0;
            for (CrateItem item : items) {
                totalWeight += item.mWeight;
                // A rarity's share is the sum of matching weights over the sum of all weights.
                tagWeight = item.mTag.equals(rarity.key) ? tagWeight + item.mWeight : tagWeight;
            }

            // Example: tag weight 3 of total 8 gives 37.5, which rounds to 38. An empty list or
            // zero total weight yields NaN, which Math.round turns into 0, and that 0 is cached.
            percent = Math.round((tagWeight / totalWeight) * 100);
            this.oddsCache.put(rarity, percent);
        }

        return percent;
    }

    public final void showOdds(final Crate crate, final TextView commonTextView, final TextView uncommonTextView,
                               final TextView rareTextView) {
        // the crate items are read from the database, so fetch them outside of the UI thread
        DatabaseAgent agent = RPGPlusApplication.getDatabaseAgent();
        // The items are only read in doInBackground; the percentages and text views are touched in
        // onPostExecute.
        agent.new DatabaseTask() {

            private List<CrateItem> items;

            @Override
            protected final void doInBackground(final DatabaseAdapter databaseAdapter) {
                items = RPGPlusApplication.getCustomDatabaseTable().getCrateItems(databaseAdapter, crate.mId);
            }

            @Override
            protected final void onPostExecute() {

                // Rounding each rarity separately means the three shown percentages need not add
                // up to exactly 100.
                final int common = getTagPercent(Rarity.COMMON, this.items);
                final int uncommon = getTagPercent(Rarity.UNCOMMON, this.items);
                final int rare = getTagPercent(Rarity.RARE, this.items);

                commonTextView.setText(String.format("%d%%", common));
                uncommonTextView.setText(String.format("%d%%", uncommon));
                rareTextView.setText(String.format("%d%%", rare));

            }

        }.executeFor(this.context);
    }
}
