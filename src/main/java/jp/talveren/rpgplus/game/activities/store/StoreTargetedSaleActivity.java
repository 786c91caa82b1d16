/*
 * Shows the current targeted sale with a countdown and finishes the activity when the sale ends,
 * when a dialog is dismissed, when back is pressed, or when no card qualifies. onResume points the
 * timer at the sale's end time, sets this activity as listener and starts ticking. onPause stops
 * the timer and clears the listener, so onTimeUp is not delivered while paused. updateAdapterData
 * fills cards from the sale and closes the screen when the list comes out empty.
 */
package jp.talveren.rpgplus.game.activities.store;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.data.SaleItem;
import jp.talveren.rpgplus.data.TargetedSale;
import jp.talveren.uilib.text.TimerTextView;

import unnamed.GameState;
import unnamed.ItemCardData;
import unnamed.ViewUtils2;

public class StoreTargetedSaleActivity extends BaseStoreSpecialActivity implements DialogInterface.OnDismissListener,
        TimerTextView.OnTimeUpListener {

    private FormattingTimerTextView timerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set Title
        TextView descriptionTextView = (TextView) findViewById(R.id.title_top_textview);
        descriptionTextView.setText(getResources().getString(R.string.item_sales_store_title));

        ViewUtils2.setVisibility(findViewById(R.id.targeted_sale_timer_layout), View.VISIBLE);
        timerView = (FormattingTimerTextView) findViewById(R.id.targeted_sale_timer);
        // The four format arguments read as days, hours, minutes and seconds, each zero-padded to
        // two digits, e.g. 01d:05h:09m:00s.
        timerView.setTimeFormat("%1$02dd:%2$02dh:%3$02dm:%4$02ds");

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }

    @Override
    public void onBackImageButtonClick(View v) {
        finish();
    }

    @Override
    public void onTimeUp() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        timerView.stopTicking();
        timerView.timeUpListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The end time is read again on every resume, so a sale that changed while the activity
        // was paused is picked up.
        timerView.endTime = GameState.getInstance().targetedSale.getEndTime().getTime();
        timerView.timeUpListener = this;
        timerView.startTicking(1000);
    }

    @Override
    public void updateAdapterData(DatabaseAdapter adapter, List<ItemCardData> mItemCardDataList) {
        // targetedSale is inherited rather than looked up here; when it is null or unavailable no
        // cards are added.
        if (targetedSale != null && targetedSale.isAvailable()) {
            List<SaleItem> items = targetedSale.getAll();

            for (SaleItem item : items) {
                // skip buildings that can't be bought and items that aren't purchasable
                if ((item.building == null || TargetedSale.canPurchaseBuilding(item.building)) && item.isPurchasable()) {
                    ItemCardData itemCardData = new ItemCardData(item.item, item.building);
                    // The expiry comes from GameState's timestamp map, keyed by the sale item's
                    // itemId.
                    itemCardData.setExpiryTime(GameState.getInstance().timestampsById.get(item.itemId));
                    mItemCardDataList.add(itemCardData);
                }
            }
        }
        // An empty list closes the screen through onDismiss(null), which only calls finish; this
        // also happens when the sale had entries but none qualified.
        if (mItemCardDataList.isEmpty()) {
            this.onDismiss(null);
        }
    }

}
