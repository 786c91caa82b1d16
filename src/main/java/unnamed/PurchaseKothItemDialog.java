/*
 * Specialises the store purchase dialog with a King of the Hill layout. populateItemLayout() fills
 * the title, image and power field from cardSubject, then refreshes the cash and gold header and
 * the owned count. While the dialog is started it listens for a local "war ended" broadcast and
 * dismisses itself when one arrives.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.game.activities.store.PurchaseItemDialog;

/**
 * Subclass of PurchaseItemDialog that provides everything needed to buy items for King of the Hill.
 */
public final class PurchaseKothItemDialog extends PurchaseItemDialog {

    /**
     * One receiver instance is kept so onStop() unregisters the same object that onStart()
     * registered.
     */
    private final BroadcastReceiver warEndedReceiver = new WarEndedReceiver();

    public PurchaseKothItemDialog(final Context context, final DisplayItem cardSubject, final int storeGroupId,
            final ItemCountLabel itemCountLabel) {
        super(context, cardSubject, storeGroupId, itemCountLabel, ResourceLookup.getResourceId(ResourceLookup.layoutClass , "king_of_the_hill_purchase_details"));
    }

    @Override
    public void populateItemLayout() {
        final TextView title = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass , "item_title"));
        title.setText(Game.identity(cardSubject.getItem().mName));

        final RPGPlusAsyncImageView image = (RPGPlusAsyncImageView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass , "item_imageview"));
        image.loadPath(ImagePaths.storeItemPath2x(cardSubject.getItem().mBaseCacheKey));
        final long price = cardSubject.getExpiryTime();
        final TextView power = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass , "koth_power_value"));
        power.setText(String.valueOf(price));

        updateUI();
        updateOwnedCount();
    }

    /**
     * Updates cash/gold display
     */
    @Override
    public void updateUI() {
        // Reads the player's current money and gold each time, so calling it after a purchase
        // shows the new balances.
        final PlayerStats player = GameState.getInstance().player;
        final TextView cashText = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass , "title_cash_view")).findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass , "cash_textview"));
        cashText.setText(NumberFormatter.format(player.getMoney()));
        final TextView goldText = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass , "title_gold_view")).findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass , "gold_textview"));
        goldText.setText(NumberFormatter.format(player.getGold()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart() and removed in onStop(), so the receiver is active only while
        // the dialog is started, and only intents with this exact action reach it.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(warEndedReceiver, new IntentFilter("jp.talveren.kingofthehill.war_ended"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Must mirror the registration in onStart(); otherwise LocalBroadcastManager would keep a
        // reference to the receiver and to this dialog.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(warEndedReceiver);
    }

    /**
     * Dismisses the dialog if a war ends.
     */
    final class WarEndedReceiver extends BroadcastReceiver {

        private WarEndedReceiver() {
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Any matching broadcast closes the dialog; the intent's extras are not read.
            dismiss();
        }
    }
}
