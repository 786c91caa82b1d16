/*
 * Builds a modal dialog that shows the first three entries of the given reward list as item cards,
 * each with the player's owned count, a gold cost and a buy button that opens a store dialog for
 * that item. A countdown text runs toward the time held in LimitedItems.sLimitedItems and switches
 * to a last-chance message when it ends. Ticking starts in onStart and stops in onStop. As a
 * CommandProtocol it shows non-empty command errors and, on success, merges the returned
 * player_item into the matching inventory entry.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.FontUser;
import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.LimitedItems;
import jp.talveren.rpgplus.data.PlayerItem;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.store.ItemAdapter;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.text.TimerTextView;

public class LimitedItemDialog extends BaseDialog implements FontUser, CommandProtocol {
    private static final String TAG = LimitedItemDialog.class.getSimpleName();
    private final Context context;

    /**
     * Card layout ids in slot order; the constructor indexes this array with the same counter as
     * the reward list, so it needs one entry per slot the loop fills.
     */
    private final int[] limitedItemIds = new int[]{
            R.id.limited_item_1_linearlayout,
            R.id.limited_item_2_linearlayout,
            R.id.limited_item_3_linearlayout
    };

    private FormattingTimerTextView goneInTimer;
    private final long endTime;

    public LimitedItemDialog(final Activity activity, ArrayList<RewardItem> rewards) {
        super(R.layout.limited_item, R.style.Theme_Translucent, activity, WindowFlag.MODAL);
        this.context = activity;

        // Read once here, so later changes to the limited item data do not move the countdown's
        // end time.
        endTime = LimitedItems.sLimitedItems.mTimeAvailable.getTime();

        // Exactly three slots are filled: rewards must hold at least three entries or get throws
        // IndexOutOfBoundsException, and entries past the third are ignored.
        for (int i = 0; i < 3; i++) {
            final Item item = rewards.get(i).item;

            View itemView = findViewById(limitedItemIds[i]);
            DisplayItem displayItem = new DisplayItem(item);
            // The shown quantity is how many of this item id the player already owns.
            displayItem.setQuantity(GameState.getInstance().player.getItemCount(item.mId));
            AbstractCardPopulator<DisplayItem> populator = ExtendedCardPopulatorFactory.getInstance().createCardPopulator(itemView);
            populator.populate(displayItem);

            TextView goldCost = (TextView) itemView.findViewById(R.id.limited_item_gold_cost_textview);
            goldCost.setText(Long.toString(GameState.getInstance().getGoldCost(item)));

            Button buyNow = (Button) itemView.findViewById(R.id.limited_item_buy_now_button);
            // Each button captures its own slot's item and opens a store dialog for it, marked as
            // unlocked.
            buyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemAdapter.StoreItemEntry storeItem = new ItemAdapter.StoreItemEntry();
                    storeItem.item = item;
                    storeItem.locked = false;
                    new StoreItemDialog(activity, storeItem, null).show();
                }
            });
        }

        goneInTimer = (FormattingTimerTextView) findViewById(R.id.limited_item_gone_in_textview);
        goneInTimer.setVisibility(View.VISIBLE);
        // The formatter gets the localized "gone in" prefix plus a trailing space, a days pattern,
        // an h:mm:ss pattern and a "!" suffix.
        goneInTimer.setTimeFormatter(new CountdownTimeFormatter(this.context.getResources().getString(R.string.store_limited_item_gone_in) + " ", "%d DAYS", "%dh:%02dm:%02ds", "!"));
        goneInTimer.endTime = endTime;
        // Draws the current remaining time right away, before ticking begins in onStart.
        goneInTimer.refreshText();
        // When the countdown ends, ticking stops and a fixed last-chance string replaces the time.
        goneInTimer.timeUpListener = new TimerTextView.OnTimeUpListener() {
            @Override
            public void onTimeUp() {
                goneInTimer.stopTicking();
                goneInTimer.setText(R.string.limited_items_last_chance);
            }
        };

        Button closeButton = ((Button) findViewById(R.id.close_dialog_button));
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        applyFontToLayout();

        // post queues the call on the UI thread, so expandTouchArea runs after the views set up
        // here have been attached and laid out.
        final View parentLayout = findViewById(R.id.parent_layout);
        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                expandTouchArea((Button) findViewById(R.id.close_dialog_button), parentLayout);
            }
        });
    }

    @Override
    public void applyFontToLayout() {
        ((TextView) findViewById(R.id.limited_item_gone_in_textview)).setTypeface(FontUtils.loadTypeface("frankie"));
    }

    @Override
    public void onCommandError(CommandResponse response, String errorMessage, String contextMessage) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(errorMessage))
            ErrorDialogs.showError(errorMessage, context);
    }

    @Override
    public void onCommandSuccess(CommandResponse response) {
        // populate the PlayerItem object with the data returned
        Map returnValue = (HashMap) response.mReturnValue;
        PlayerItem createdItem = RPGPlusApplication.getObjectMapper().convertValue(returnValue.get("player_item"), PlayerItem.class);
        Collection<PlayerItemEntry> entries = PlayerInventory2.forPlayer(GameState.getInstance().player.player.mPlayerID).getItemsById().values();
        PlayerItem playerItem = null;
        // Linear scan of the player's inventory; the first entry whose item id equals the returned
        // item id wins.
        for (PlayerItemEntry playerItemEntry : entries) {
            Item item = playerItemEntry.getItem();
            if (createdItem.mItemId == item.mId) {
                playerItem = playerItemEntry.playerItem;
                break;
            }
        }
        // With no matching entry, the inventory is left unchanged.
        if (playerItem == null)
            return;
        // copy the returned player_item data into the matching inventory entry
        try {
            // Writing createdItem to JSON and reading it back through readerForUpdating overwrites
            // the matching fields on the existing inventory object in place.
            RPGPlusApplication.getObjectMapper().readerForUpdating(playerItem).readValue(RPGPlusApplication.getObjectMapper().writeValueAsString(createdItem));
        } catch (IOException e) {
            Log.e(TAG, "Could not update player item", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Ticks every 1000 ms, only while the dialog is started.
        if (goneInTimer != null)
            goneInTimer.startTicking(1000);
    }

    @Override
    protected void onStop() {
        // Pairs with onStart so the timer stops ticking while the dialog is stopped.
        if (goneInTimer != null)
            goneInTimer.stopTicking();
        super.onStop();
    }
}
