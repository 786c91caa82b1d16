/*
 * Loads the store items for one slot from the local database and delivers them to a weakly held
 * Assignee. loadItems maps the slot id to a numeric category and runs a DatabaseTask. In that
 * task, getItems keeps the HrItem rows of that category and wraps each one, with its currency Item
 * and BonusType, in an HrStoreItem inside a DisplayItem. onPostExecute then hands the list over in
 * an AssignData. Nothing is loaded when the context has been collected.
 */
package jp.talveren.rpgplus.common.hateandrevenge.store;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.BonusType;
import jp.talveren.rpgplus.data.databaserow.HrItem;
import jp.talveren.rpgplus.data.databaserow.Item;

import unnamed.DisplayItem;

public final class HateAndRevengeStoreUseCase {
    protected final WeakReference<Context> context;

    /**
     * These slot lists set the category mapping: slots 1–2 map to category 1, slots 3–4 to 2, and
     * slots 5–6 to 3.
     */
    final List<Integer> attackSlots = Arrays.asList(1, 2);
    final List<Integer> defenseSlots = Arrays.asList(3, 4);
    final List<Integer> specialSlots = Arrays.asList(5, 6);

    public HateAndRevengeStoreUseCase(final WeakReference<Context> context) {
        this.context = context;
    }

    public final void loadItems(final WeakReference<Assignee> assignee, final int slotId) {
        final Context actualContext = this.context.get();

        if (actualContext != null) {
            Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()).new DatabaseTask() {
                // Each task has its own list, filled in the background and read in onPostExecute.
                private List<DisplayItem> items = new ArrayList<DisplayItem>();

                @Override protected final void doInBackground(DatabaseAdapter connection) {

                    // Any slot outside the three lists, such as the activity's default of -1,
                    // stays at category 0. For example, slot 4 is found in defenseSlots, giving
                    // category 2.
                    int category = 0;

                    if (attackSlots.contains(slotId)) {
                        category = 1;
                    } else if (defenseSlots.contains(slotId)) {
                        category = 2;
                    } else if (specialSlots.contains(slotId)) {
                        category = 3;
                    }

                    this.items.addAll(getItems(connection, category));
                }
                
                @Override protected final void onPostExecute() {
                    Assignee to = assignee.get();
                    if (to != null) {
                        // An empty list is still delivered, so the assignee always receives data
                        // when it is alive.
                        to.assign(new AssignData(this.items));
                    }
                }
            }.executeFor(actualContext);
        }
    }

    private List<DisplayItem> getItems(DatabaseAdapter connection, int category) {

        List<DisplayItem> items = new ArrayList<DisplayItem>();

        // Every HrItem row is read and filtered here. The currency and bonus lookups run once per
        // matching row, and their results go into HrStoreItem without a null check.
        for (HrItem item : RPGPlusApplication.getCustomDatabaseTable().getHrItems(connection)) {
            if (item.category == category) {
                Item currencyItem = RPGPlusApplication.getCustomDatabaseTable().getItem(connection, item.currencyItemId);
                BonusType bonusType = RPGPlusApplication.getCustomDatabaseTable().getBonusTypeByName(connection, item.bonusType);
                // The items keep the order in which getHrItems returns the rows.
                items.add(new DisplayItem(new HrStoreItem(item, currencyItem, bonusType)));
            }
        }

        return items;
    }

    public static final class AssignData {
        /**
         * This field is package-private so the store activity in the same package can read it.
         */
        final List<DisplayItem> items;

        public AssignData(final List<DisplayItem> items) {
            this.items = items;
        }
    }
    
    public interface Assignee {
        public void assign(AssignData data);
    }
}
