/*
 * Reads the store refresh cost table on a database background task and then sets up the
 * StoreRefreshDialog's views for the next refresh. doInBackground fills the dialog's refreshCosts
 * map from refresh count to gold cost and counts all rows and zero-cost rows. onPostExecute looks
 * up the cost for paidRefreshCount + 1 and shows either the free-refresh labels, the gold price,
 * or no gold button when that count has no entry.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.AcRandomStoreRefreshCost;
import jp.talveren.uilib.text.CustomTextView;

final class RefreshCostLoader extends DatabaseAgent.DatabaseTask {

    final StoreRefreshDialog dialog;

    final Context context;

    /**
     * Number of rows whose gold cost is 0, used to show how many free refreshes remain.
     */
    int freeCount = 0;

    /**
     * Total rows read, used as the overall refresh count in the paid text.
     */
    int costCount = 0;

    RefreshCostLoader(StoreRefreshDialog dialog, DatabaseAgent agent, Context context) {
        // DatabaseTask is an inner class of DatabaseAgent, so this qualified super call binds the
        // task to the given agent.
        agent.super();
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    protected final void doInBackground(DatabaseAdapter adapter) {
        List<AcRandomStoreRefreshCost> costs = RPGPlusApplication.getCustomDatabaseTable().getAcRandomStoreRefreshCosts(adapter);

        for (AcRandomStoreRefreshCost cost : costs) {
            // Writes straight into the dialog's map; a duplicate refresh_count keeps the last
            // row's cost, while freeCount still counts every zero row.
            this.dialog.refreshCosts.put(cost.refresh_count, cost.gold_cost);

            if (cost.gold_cost == 0)
                ++this.freeCount;
        }

        // An empty table leaves both counts at 0 and the map empty, so onPostExecute takes the
        // no-cost branch.
        this.costCount = costs.size();
    }

    @Override
    protected final void onPostExecute() {
        // Example: with paidRefreshCount 2, the cost of refresh number 3 is looked up.
        int targetRefreshCount = dialog.refreshInfo.paidRefreshCount + 1;

        if (this.dialog.refreshCosts.containsKey(targetRefreshCount)) {
            final int gold = this.dialog.refreshCosts.get(targetRefreshCount);

            // A zero cost selects the free layout; with freeCount 3 and paidRefreshCount 1 the
            // text shows 2, and the gold icon and price are hidden.
            final boolean isFreeOrNo = gold == 0;

            // free refresh
            if (isFreeOrNo) {
                // update description to refresh count
                ((CustomTextView)this.dialog.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "refresh_count"))).setText(this.dialog.context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_store_refresh_confirm_free_count"), Integer.valueOf(this.freeCount - this.dialog.refreshInfo.paidRefreshCount)));
                // change button label to the free refresh
                ((CustomTextView) this.dialog.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "button_label"))).setText(this.dialog.context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_store_free_refresh_now")));

                // hide gold cost
                this.dialog.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "gold_icon")).setVisibility(View.GONE);
                this.dialog.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "gold_cost")).setVisibility(View.GONE);

                // The same listener is set in both branches; the dialog's onClick sends the
                // refresh command.
                this.dialog.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "use_gold_button")).setOnClickListener(dialog);
            }
            // paid refresh
            else {
                // update description
                ((CustomTextView) this.dialog.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "refresh_count"))).setText(this.dialog.context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_store_refresh_confirm_count"), Integer.valueOf(this.costCount - this.dialog.refreshInfo.paidRefreshCount)));

                // set cost
                TextView goldCost = (TextView) this.dialog.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "gold_cost"));
                // Shows the raw gold number; the count text above is costCount minus
                // paidRefreshCount, so 5 rows with 2 paid refreshes show 3.
                goldCost.setText(String.valueOf(gold));

                this.dialog.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "use_gold_button")).setOnClickListener(dialog);
            }
        }
        // no refresh cost for the next refresh
        else {
            // hide gold button
            this.dialog.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "use_gold_button")).setVisibility(View.GONE);

            // show a refresh count of 0
            ((CustomTextView) this.dialog.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "refresh_count"))).setText(context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_store_refresh_confirm_count"), Integer.valueOf(0)));
        }
    }
}
