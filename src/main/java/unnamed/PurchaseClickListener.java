package unnamed;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.databaserow.StorePackage;
import jp.talveren.rpgplus.data.databaserow.StorePackageDetail;
import jp.talveren.uilib.button.ThrottleOnClickListener;

/**
 * A listener responsible for handling clicking on a purchase button
 */
final class PurchaseClickListener extends ThrottleOnClickListener {

    final StorePackageAdapter   adapter;

    final StorePackage          storePackage;

    final StorePackageDetail    storePackageDetail;

    /**
     * Create the purchase click listener
     *
     * @param adapter            The adapter this click listener is associated with
     * @param storePackage       The store package this click listener is responsible for purchasing items for
     * @param storePackageDetail Details on the item/the store package this helps us actually purchase the item
     */
    PurchaseClickListener (StorePackageAdapter adapter, StorePackage storePackage, StorePackageDetail storePackageDetail) {

        super();

        // Initialize the variables
        this.adapter = adapter;
        this.storePackage = storePackage;
        this.storePackageDetail = storePackageDetail;
    }

    /**
     * Picks the currency the same way StorePackageAdapter.getView does, then either sends the
     * purchase or opens the matching need-more dialog. Throttling is left to
     * ThrottleOnClickListener.
     */
    @Override
    protected final void doOnClick (View v) {

        // The type of currency used to purchase the item
        StorePackageAdapter.CurrencyType currencyType = null;
        // The amount of currency required
        long currencyAmount = 0;
        // The amount of currency the player has
        long playerAmount = 0;

        // Grab the game state
        final GameState gameState = GameState.getInstance();
        final PlayerStats playerInfo = gameState.player;

        // Check to make sure we can purchase this package
        int itemId = this.storePackage.mItemId;
        // Check gold cost. If it has a value, then we can do the gold purchase
        currencyAmount = gameState.getGoldCostForItem(itemId, this.storePackageDetail.mGoldCost);
        // Only a positive cost selects gold or respect; otherwise money is used even if its cost
        // is zero.
        if (currencyAmount > 0) {
            currencyType = StorePackageAdapter.CurrencyType.GOLD;
            playerAmount = playerInfo.getGold();
        } else {
            // Check respect cost. If it has a value, then we can do the respect purchase
            currencyAmount = gameState.getRespectCostForItem(itemId, this.storePackageDetail.mRespectCost);
            if (currencyAmount > 0) {
                currencyType = StorePackageAdapter.CurrencyType.RESPECT;
                playerAmount = playerInfo.getRespect();
            } else {
                // Grab the money amount
                currencyType = StorePackageAdapter.CurrencyType.MONEY;
                currencyAmount = gameState.getMoneyCostForItem(itemId, this.storePackageDetail.mMoneyCost);
                playerAmount = playerInfo.getMoney();
            }
        }

        // Check if the player has enough currency to purchase the package
        if (playerAmount >= currencyAmount) {

            // Show our wait dialog
            WaitProgressDialog.showDialog(v.getContext());

            // Send the command to the server
            PurchaseCallback commandResult = new PurchaseCallback(this, v);
            // The request goes out with only the package id, and the callback gets the clicked
            // view for error dialogs.
            new Command(new WeakReference(this.adapter.context), "buy_package", "items.items",
                    Command.makeParams(this.storePackage.mStorePackageId), commandResult);
        } else {
            // Bring up the proper need more currency dialog
            Context context = v.getContext();
            // currencyType is always set on this path, so the switch never sees null.
            switch (currencyType) {
                case GOLD:
                    new NeedMoreGoldDialog(context, currencyAmount, playerAmount).show();
                    break;
                case RESPECT:
                    new NeedMoreRespectDialog(context, currencyAmount, playerAmount).show();
                    break;
                case MONEY:
                    new NeedMoreMoneyDialog(context, currencyAmount, playerAmount).show();
                    break;
            }
        }
    }
}
