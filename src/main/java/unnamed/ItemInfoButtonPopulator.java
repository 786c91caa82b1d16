/*
 * Decides what the info button on an item card does when tapped, or hides the button. The
 * listeners passed in and the set listener built here are kept for the populator's life. populate
 * writes the card's set id, crate or scratcher items into the matching listener's field and then
 * attaches that listener, so each listener holds the data of the card last populated through it.
 * At click time the set listener copies its id and loads that set's items on the database task's
 * background step. It then shows them in a dialog on the post-execute step.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.activity.TierPacksActivity;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.data.databaserow.Item;

public final class ItemInfoButtonPopulator extends AbstractCardPopulator {
    private final ScratcherClickListener scratcherListener;
    private final CrateClickListener buildingListener;
    private final View.OnClickListener tierPacksListener;

    private final View infoButton;

    private final ItemSetClickListener itemSetListener;

    public ItemInfoButtonPopulator(View view, ScratcherClickListener scratcherListener, CrateClickListener buildingListener) {
        super(view);

        // The id is resolved by name at run time and the layout may lack it, which is why populate
        // checks the button for null.
        this.infoButton = this.view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "info_button"));
        this.scratcherListener = scratcherListener;
        this.buildingListener = buildingListener;
        this.tierPacksListener = new TierPacksClickListener(this.view.getContext());
        this.itemSetListener = new ItemSetClickListener(this.view.getContext());
    }

    @Override
    public final void populate(Object data) {
        ItemCardData itemCardData = (ItemCardData) data;

        if (this.infoButton != null) {
            final Item item = itemCardData.getItem();
            // IMPORTANT: order of checks matters
            if (item != null && item.mSetId > 0) {
                // The listener object is reused, so this overwrites the id written by any earlier
                // populate.
                this.itemSetListener.itemSetId = item.mSetId;
                this.infoButton.setOnClickListener(this.itemSetListener);
                ViewUtils2.setVisibility(this.infoButton, View.VISIBLE);
            } else if (itemCardData.getCrate() != null && this.buildingListener != null) {
                this.buildingListener.crate = itemCardData.getCrate();
                this.infoButton.setOnClickListener(this.buildingListener);
                ViewUtils2.setVisibility(this.infoButton, View.VISIBLE);
            } else if (itemCardData.getScratcher() != null && this.scratcherListener != null) {
                this.scratcherListener.scratcherItems = itemCardData.getScratcherItems();
                this.infoButton.setOnClickListener(this.scratcherListener);
                ViewUtils2.setVisibility(this.infoButton, View.VISIBLE);
            } else {
                ViewUtils2.setVisibility(this.infoButton, View.GONE);
            }
        }
    }

    static final class TierPacksClickListener implements View.OnClickListener {
        private final WeakReference<Context> contextRef;

        public TierPacksClickListener(Context context) {
            // Held weakly so the listener does not keep the context alive; once it has been
            // collected, a click does nothing.
            this.contextRef = new WeakReference<Context>(context);
        }

        @Override
        public final void onClick(View view) {
            if (contextRef.get() != null) {
                final Context context = this.contextRef.get();
                Intent intent = new Intent();
                intent.setClass(context, TierPacksActivity.class);
                context.startActivity(intent);
            }
        }
    }

    static final class ItemSetClickListener implements View.OnClickListener {
        private final WeakReference<Context> contextRef;
        int itemSetId;

        public ItemSetClickListener(Context context) {
            this.contextRef = new WeakReference<Context>(context);
            itemSetId = 0;
        }

        @Override
        public final void onClick(View view) {
            // backup reference just in-case its overwritten.
            final int itemSetId = this.itemSetId;
            final Context context = this.contextRef.get();

            // An id of 0 or less means no set was assigned, and without a context there is nothing
            // to show on, so the click is ignored.
            if (itemSetId > 0 && context != null) {
                RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                    // A fresh list for each click, filled on the background step and read on the
                    // post-execute step.
                    private List<RewardItem> items = new ArrayList<RewardItem>();

                    @Override
                    protected final void doInBackground(DatabaseAdapter adapter) {
                        final List<Item> setPieces = RPGPlusApplication.getCustomDatabaseTable().getItems(adapter, itemSetId);

                        // Convert items to RewardItem objects
                        for (Item item : setPieces) {
                            // Each set piece is converted to its reward form through the same
                            // adapter the task was given.
                            this.items.add(RPGPlusApplication.getCustomDatabaseTable().getLocalItem(adapter, item));
                        }
                    }

                    @Override
                    protected final void onPostExecute() {
                        // The dialog receives the whole list, which is empty when the set has no
                        // pieces.
                        final LimitedItemSetDialog dialog = new LimitedItemSetDialog(context, items);
                        dialog.show();
                    }
                }.executeFor(context);
            }
        }
    }
}
