package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.List;

import jp.talveren.rpgplus.data.databaserow.StorePackage;
import jp.talveren.rpgplus.data.databaserow.StorePackageDetail;
import jp.talveren.rpgplus.game.activities.store.PurchaseItemDialog;

/**
 * This class displays all the store packages available for a particular item
 */
public final class StorePackageAdapter extends BaseAdapter {

    private final List<StorePackageEntry>   items;

    final Context                           context;

    final PurchaseItemDialog                dialog;

    private final LayoutInflater            inflater;

    /**
     * Setup the store package adapter
     *
     * @param context The {@link android.content.Context} the adapter is associated with
     * @param items   The store package entries to display
     * @param dialog  The dialog this adapter is being used as part of
     */
    public StorePackageAdapter (Context context, List<StorePackageEntry> items, PurchaseItemDialog dialog) {

        // Initialize the items
        this.items = items;

        // Initialize the context
        this.context = context;

        // Initialize the dialog
        this.dialog = dialog;

        // Grab the layout inflater
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount () {

        // One row for each package entry; the list is not copied, so later changes to it show up
        // in the adapter.
        return items.size();
    }

    @Override
    public final Object getItem (int position) {

        return items.get(position);
    }

    @Override
    public final long getItemId (int position) {

        // The position serves as the id, so ids are not stable across changes to the list.
        return position;
    }

    /**
     * A new row is inflated on every call; convertView is never reused.
     */
    @Override
    public final View getView (int position, View convertView, ViewGroup parent) {

        // Inflate the row
        View row = inflater.inflate(R.layout.purchase_details_quantity, parent, false);

        // Grab the entry we are interested in
        StorePackageEntry entry = (StorePackageEntry) getItem(position);
        final StorePackage mStorePackage = entry.storePackage;
        final StorePackageDetail mStorePackageDetail = entry.storePackageDetail;

        // Grab all the views
        TextView quantityTextView = (TextView) row.findViewById(R.id.quantity);
        View buyButton = row.findViewById(R.id.buy_button);

        // Setup the quantity text view
        quantityTextView.setText("x" + mStorePackage.mQuantity);

        // Setup the buy button
        buyButton.setOnClickListener(new PurchaseClickListener(this, mStorePackage, mStorePackageDetail));

        // Grab the cost information
        ImageView costImageView = (ImageView) row.findViewById(R.id.cost_icon);
        TextView costTextView = (TextView) row.findViewById(R.id.cost);

        Resources res = this.context.getResources();
        long cost;

        // Grab the game state
        final GameState gameState = GameState.getInstance();

        // Get the gold cost of the package
        cost = gameState.getGoldCostForItem(mStorePackage.mItemId, mStorePackageDetail.mGoldCost);
        // Gold takes precedence, then respect, then money. This matches the order
        // PurchaseClickListener uses to decide which currency is charged, so the price displayed
        // is the one that is checked.
        if (cost > 0) {
            costImageView.setImageDrawable(res.getDrawable(R.drawable.icon_gold_currency_small));
            costTextView.setTextColor(0xFFFFFFFF);
            costTextView.setText(TextFormatUtils.formatCount(cost));
        } else {
            // Get the respect cost of the package
            cost = gameState.getRespectCostForItem(mStorePackage.mItemId, mStorePackageDetail.mRespectCost);
            if (cost > 0) {
                costImageView.setImageDrawable(res.getDrawable(R.drawable.icon_respect_large));
                costTextView.setTextColor(0xFFFFFFFF);
                costTextView.setText(TextFormatUtils.formatCount(cost));
            } else {
                // Get the money cost of the package
                cost = gameState.getMoneyCostForItem(mStorePackage.mItemId, mStorePackageDetail.mMoneyCost);
                // Money is the fallback and is shown even when its cost is zero or negative.
                costImageView.setImageDrawable(res.getDrawable(R.drawable.icon_cash_big));
                costTextView.setTextColor(res.getColor(R.color.money_green));
                costTextView.setText(TextFormatUtils.formatCount(cost));
            }
        }

        return row;
    }

    /**
     * The types of currency that can be used to purchase a store package
     */
    enum CurrencyType {
        /**
         * Selected in the order gold, respect, money by the first positive cost.
         */
        MONEY, RESPECT, GOLD
    }

}
