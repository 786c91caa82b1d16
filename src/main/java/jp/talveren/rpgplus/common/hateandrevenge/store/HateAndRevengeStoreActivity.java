/*
 * Shows the store items for one hate-and-revenge slot as paired cards in a horizontal list.
 * onCreate reads the slot id and replace flag from the launching intent, sets the title from the
 * slot's category, and asks HateAndRevengeStoreUseCase to load the items. The loaded items arrive
 * through assign and replace the adapter's contents. Tapping a card opens a StoreConfirmDialog for
 * that item, the slot and the replace flag. While the activity is resumed, a CurrencyDisplay
 * observes the game player; it is removed again on pause.
 */
package jp.talveren.rpgplus.common.hateandrevenge.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.data.databaserow.HrItemModel;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.uilib.common.HorizontalListView;

import unnamed.CloseClickListener;
import unnamed.CurrencyDisplay;
import unnamed.DisplayItem;
import unnamed.GameState;
import unnamed.HrVipCardPopulatorFactory;
import unnamed.PairedCardAdapter;
import unnamed.ResourceLookup;
import unnamed.StoreConfirmDialog;

public class HateAndRevengeStoreActivity extends CCActivity implements HateAndRevengeStoreUseCase.Assignee {
    private CurrencyDisplay storeObserver;
    private HorizontalListView listView;

    private PairedCardAdapter<DisplayItem> cardAdapter;
    private HateAndRevengeStoreUseCase useCase;

    /**
     * The slot id is -1 when the intent has no "slot_id" extra.
     */
    private int slotId;
    /**
     * The flag is false when the intent has no "is_replace" extra; it is forwarded unchanged to
     * the confirm dialog.
     */
    private boolean isReplace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hate_and_revenge_store"));

        final Intent eventData = getIntent();
        slotId = eventData.getIntExtra("slot_id", -1);
        isReplace = eventData.getBooleanExtra("is_replace", false);

        storeObserver = new CurrencyDisplay(this);
        
        cardAdapter = new PairedCardAdapter<DisplayItem>(
                this,
                ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hate_and_revenge_store_card_double"),
                new HrVipCardPopulatorFactory(itemClickListener));

        listView = (HorizontalListView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "listview"));
        listView.setAdapter(cardAdapter);

        TextView title = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title_top_textview"));

        // Any category other than ATTACK or DEFENSE, including whatever the default -1 maps to,
        // gets the special title.
        if (HrItemModel.Category.convertFromSlotId(slotId) == HrItemModel.Category.ATTACK) {
            title.setText(getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hate_and_revenge_attack")));
        } else if (HrItemModel.Category.convertFromSlotId(slotId) == HrItemModel.Category.DEFENSE) {
            title.setText(getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hate_and_revenge_defense")));
        } else {
            title.setText(getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hate_and_revenge_special")));
        }

        // The use case holds this activity only weakly, so a pending load does not keep a finished
        // screen alive.
        this.useCase = new HateAndRevengeStoreUseCase(new WeakReference<Context>(this));

        // Items arrive later, on the database task's completion, through assign.
        this.useCase.loadItems(new WeakReference<HateAndRevengeStoreUseCase.Assignee>(this), slotId);

        // The layout may lack close_button; the null check covers that case, and any exception
        // while finding or wiring the button is ignored.
        try {
            View closeBtn = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
            if (closeBtn != null) {
                closeBtn.setOnClickListener(new CloseClickListener(new WeakReference<Activity>(this)));
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with removal in onPause, so the display is attached at most once
        // and only while the screen is in the foreground.
        GameState.getInstance().player.addObserver(storeObserver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameState.getInstance().player.deleteObserver(storeObserver);
    }

    public void onBackImageButtonClick(View view) {
        finish();
    }

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override public final void onClick(View v) {
            // The card's tag must hold a DisplayItem; any other tag makes this cast throw.
            final DisplayItem item = (DisplayItem)v.getTag();
            final StoreConfirmDialog dialog = new StoreConfirmDialog(HateAndRevengeStoreActivity.this, item, slotId, isReplace);
            dialog.show();
        }
    };

    @Override
    public void assign(HateAndRevengeStoreUseCase.AssignData data) {

        // Replaces the adapter's items wholesale, then asks the list to redraw.
        cardAdapter.setItems(data.items);
        cardAdapter.notifyDataSetChanged();
    }
}
