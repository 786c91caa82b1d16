package jp.talveren.rpgplus.game.activities.store;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.ItemPurchased;
import jp.talveren.rpgplus.data.databaserow.StorePackage;
import jp.talveren.rpgplus.data.databaserow.StorePackageDetail;

import unnamed.BaseDialog;
import unnamed.CloseClickListener;
import unnamed.DisplayItem;
import unnamed.GameState;
import unnamed.StorePackageAdapter;
import unnamed.StorePackageEntry;
import unnamed.TextFormatUtils;

/**
 * Represents a dialog in which we can purchase an item.
 * 
 */
public abstract class PurchaseItemDialog extends BaseDialog {

    /**
     * Set in the static block from the class name, so it always matches the simple name of this
     * class.
     */
    public static final String         TAG;
    public final ItemPurchased         itemPurchasedListener;
    protected final DisplayItem        cardSubject;
    /**
     * Kept as a field so the background query, which runs after the constructor returns, can read
     * the group id.
     */
    protected Integer                  storeGroupId;

    static {
        TAG = PurchaseItemDialog.class.getSimpleName();
    }

    /**
     * Dialog that shows the details and allows purchasing of a User's item.
     * 
     * @param context the activity
     * @param targetItem the item to show
     * @param storeGroup the id of the store group whose packages are listed
     * @param storeItemPurchased callback object for purchases
     * @param layoutId the identifier for the layout to use
     */
    public PurchaseItemDialog(Context context, DisplayItem targetItem, int storeGroup, ItemPurchased storeItemPurchased, int layoutId) {
        super(layoutId, R.style.Theme_Translucent, context, BaseDialog.WindowFlag.MODAL);
        this.cardSubject = targetItem;
        this.storeGroupId = storeGroup;
        this.itemPurchasedListener = storeItemPurchased;

        // Runs before the list is set up, so subclasses must not rely on storeGroupId being
        // loaded, adapter state, or their own field initializers, which have not run yet.
        populateItemLayout();
        // Starts empty and is shared with the adapter; it is filled only on the UI thread in
        // onPostExecute, followed by notifyDataSetChanged.
        final List<StorePackageEntry> entries = new ArrayList<StorePackageEntry>();

        // Set up the ListView adapter
        ListView view = (ListView) findViewById(R.id.purchase_details_list);
        final StorePackageAdapter adapter = new StorePackageAdapter(getContext(), entries, this);
        view.setAdapter(adapter);

        DatabaseAgent db = RPGPlusApplication.getDatabaseAgent();

        db.new DatabaseTask() {

            List<StorePackage>       storePackages;
            List<StorePackageDetail> storePackageDetails = new ArrayList<StorePackageDetail>();

            @Override
            protected void doInBackground(DatabaseAdapter adapter) {
                // Runs off the UI thread; each package triggers one more detail query, so N
                // packages cost N + 1 lookups.
                storePackages = RPGPlusApplication.getCustomDatabaseTable().getStorePackages(adapter, storeGroupId);
                for (StorePackage storePackage : storePackages) {
                    StorePackageDetail spd = RPGPlusApplication.getCustomDatabaseTable().getStorePackageDetail(adapter, storePackage.mStorePackageId);
                    // A missing detail is added as-is, keeping both lists index-aligned with one
                    // entry per package.
                    storePackageDetails.add(spd);
                }
            }

            @Override
            protected void onPostExecute() {
                // Pairs packages and details by index and stops at the shorter list; with the
                // lists built above both sizes are equal.
                for (int i = 0; (i < storePackages.size()) && (i < storePackageDetails.size()); i++) {
                    StorePackageEntry entry = new StorePackageEntry();
                    entry.storePackage = storePackages.get(i);
                    entry.storePackageDetail = storePackageDetails.get(i);
                    entries.add(entry);
                }
                adapter.notifyDataSetChanged();
            }
        }.executeFor(getContext());

        // Setup close button
        findViewById(R.id.close_button).setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Sets the static information about the item.
     * <p>
     * This method is called in the constructor.
     * </p>
     */
    public abstract void populateItemLayout();

    /**
     * Sets the dynamic information about the item.
     */
    public abstract void updateUI();

    /**
     * Shows how many of the item the user owns, or hides the count when none are owned.
     */
    public final void updateOwnedCount() {
        TextView ownedNumberView = (TextView) findViewById(R.id.owned_number_textview);
        View ownedLabelView = findViewById(R.id.owned_label_textview);
        // Requires cardSubject to hold an item; the count is looked up by that item's id.
        long numberOwned = GameState.getInstance().player.getItemCount(cardSubject.getItem().mId);
        if (numberOwned > 0) {
            ownedNumberView.setVisibility(View.VISIBLE);
            ownedLabelView.setVisibility(View.VISIBLE);
            ownedNumberView.setText(TextFormatUtils.formatCount(numberOwned));
        } else {
            // INVISIBLE rather than GONE keeps the space reserved, so the layout does not shift
            // when the count appears.
            ownedNumberView.setVisibility(View.INVISIBLE);
            ownedLabelView.setVisibility(View.INVISIBLE);
        }
    }
}
