/*
 * Shows the scratcher payout table as a list whose rows hold up to six prize cards. Items come
 * from the intent or, when absent, from the ScratcherManager. A database task turns them into
 * DisplayItems off the main thread, then sorts them, most matches first and then by type, and
 * attaches the adapter. Each row's corner sticker follows its first item's match count.
 * Scroll-state changes go out through an Observable handed to every card populator made here,
 * carrying whether the list is flinging.
 */
package jp.talveren.rpgplus.common.activity.scratcher;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.ScratcherItem;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.uilib.image.ResampleImageView;

import unnamed.DisplayItem;
import unnamed.GameState;
import unnamed.ObservableCardFactory;
import unnamed.ResourceLookup;
import unnamed.ViewUtils2;

public class ScratcherPayoutTabActivity extends CCActivity {
    /**
     * Extras key also used by ScratcherInfoActivity and ScratcherMainActivity to pass the item
     * list.
     */
    public static final String INTENT_EXTRA_SCRATCHER_ITEMS = "ScratcherPayoutTabActivity.ScratcherItems";

    List<ScratcherItem> payoutItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "scratcher_info_payout_table"));

        payoutItems = getIntent().getParcelableArrayListExtra(INTENT_EXTRA_SCRATCHER_ITEMS);
        if (payoutItems == null) {
            payoutItems = GameState.getInstance().scratcherManager.scratcherItems;
        }

        final ListView view = (ListView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "payout_table_list"));
        final PayoutAdapter adapter = new PayoutAdapter(this, view);
        // With notification off, addAll does not refresh a list; the adapter is attached only
        // after its items are added.
        adapter.setNotifyOnChange(false);

        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            List<DisplayItem> items;

            @Override
            protected void doInBackground(DatabaseAdapter databaseAdapter) {
                items = RPGPlusApplication.getCustomDatabaseTable().getScratcherItems(databaseAdapter, payoutItems);
            }

            @Override
            protected void onPostExecute() {
                // Sorting before addAll means each row of six holds consecutive items in sorted
                // order.
                Collections.sort(items, new ItemComparator());
                adapter.addAll(items);
                view.setAdapter(adapter);
            }
        }.executeFor(this);

    }

    /**
     * Holds the flat list of DisplayItems but reports rows; position in getView is a row index.
     */
    final class PayoutAdapter extends ArrayAdapter<DisplayItem> {
        private final ScrollStateObservable scrollListener = new ScrollStateObservable();

        public PayoutAdapter(Context context, ListView view) {
            // Passes -1 as the layout because getView inflates its own row layout and never uses
            // ArrayAdapter's default view.
            super(context, -1);
            if (view != null) {
                // Every scroll-state change on the list reaches the card populators through this
                // observable.
                view.setOnScrollListener(scrollListener);
            }
        }

        @Override
        public int getCount() {
            // Gives the row count from the item count; for example 12 items give (12+5)/6 = 2
            // rows.
            return (super.getCount() + 5) / 6;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final PayoutRowPanel rowPanel;
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "scratcher_info_panel"), parent, false);

                rowPanel = new PayoutRowPanel(convertView, scrollListener);
                convertView.setTag(rowPanel);
            } else {
                rowPanel = (PayoutRowPanel) convertView.getTag();
            }

            final List<DisplayItem> displayItems = new ArrayList<DisplayItem>();
            // For example row 1 covers items 6 to 11; with 8 items end is clamped to 7, so that
            // row shows two cards.
            int start = (position * 6);
            int end = start + 6 - 1;
            // Stops the last index at the final item, so getItem() is
            // never asked past that range.
            end = Math.min(end, super.getCount() - 1);
            for (int i = start; i <= end; i++) {
                // getItem indexes the flat item list, not rows.
                displayItems.add(getItem(i));
            }
            rowPanel.populate(displayItems);
            return convertView;
        }
    }

    /**
     * Keeps the six card slots of one row in fixed order and is stored in the row view's tag so
     * recycled rows reuse it.
     */
    static final class PayoutRowPanel {
        private final ResampleImageView cornerSticker;
        private final List<View> panelViews;
        private final Observable scrollObservable;

        public PayoutRowPanel(View rowPanelRootView, Observable scrollEventObservable) {
            cornerSticker = (ResampleImageView) rowPanelRootView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "corner_sticker"));
            scrollObservable = scrollEventObservable;
            panelViews = new ArrayList<View>();
            panelViews.add(rowPanelRootView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "include_scratcher_panel_item_1")));
            panelViews.add(rowPanelRootView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "include_scratcher_panel_item_2")));
            panelViews.add(rowPanelRootView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "include_scratcher_panel_item_3")));
            panelViews.add(rowPanelRootView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "include_scratcher_panel_item_4")));
            panelViews.add(rowPanelRootView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "include_scratcher_panel_item_5")));
            panelViews.add(rowPanelRootView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "include_scratcher_panel_item_6")));
        }

        /**
         * Expects at most six items, one per slot. It fills the first items.size() slots, hides
         * the rest, and sets the corner sticker. Each slot caches its card populator in its tag,
         * created on first use with the shared scroll observable.
         */
        public void populate(List<DisplayItem> items) {
            final int size = items.size();
            for (int i = 0; i < size; i++) {
                final View view = panelViews.get(i);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    final Object tag = view.getTag();
                    final AbstractCardPopulator cardPopulator;
                    if (tag != null && tag instanceof AbstractCardPopulator) {
                        cardPopulator = (AbstractCardPopulator) tag;
                    } else {
                        cardPopulator = new ObservableCardFactory(scrollObservable).createCardPopulator(view);
                        view.setTag(cardPopulator);
                    }
                    cardPopulator.populate(items.get(i));
                }
            }

            final int viewCount = panelViews.size();
            for (int i = size; i < viewCount; i++) {
                // INVISIBLE keeps the empty slots' space, so cards stay in the same columns in
                // every row.
                ViewUtils2.setVisibility(panelViews.get(i), View.INVISIBLE);
            }

            if (size > 0) {
                // Update corner sticker
                cornerSticker.setDrawablePath("scratchers/graphic_x" + items.get(0).scratcherItem.numMatches + ".png");
            } else {
                // An empty row gets an empty sticker path.
                cornerSticker.setDrawablePath("");
            }
        }

    }

    /**
     * Tells observers on each scroll-state change, passing Boolean true only for a fling and false
     * for idle or touch scrolling.
     */
    static final class ScrollStateObservable extends Observable implements AbsListView.OnScrollListener {

        private ScrollStateObservable() {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // java.util.Observable sends nothing unless setChanged is called first.
            setChanged();
            notifyObservers(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /**
     * Sorts display items by {@link ScratcherItem#numMatches}, highest first, then by item type.
     */
    static final class ItemComparator implements Comparator {
        private final Map<String, Integer> typeRank = new HashMap<String, Integer>();

        public ItemComparator() {
            typeRank.put("melee", 0);
            typeRank.put("respect", 1);
            typeRank.put("armor", 2);
            typeRank.put("car", 3);
            typeRank.put("money", 4);
            typeRank.put("gun", 5);
            typeRank.put("default", 6);
        }

        @Override
        public int compare(Object o1, Object o2) {
            DisplayItem item1 = (DisplayItem) o1;
            DisplayItem item2 = (DisplayItem) o2;

            // Gives a descending order: 5 matches against 3 gives 3 - 5 = -2, so the 5-match item
            // comes first.
            int comparison = item2.scratcherItem.numMatches - item1.scratcherItem.numMatches;
            if (comparison == 0) {
                // A type not in the map takes the "default" rank 6, placing it after every listed
                // type within the same match count; for example "gun" at 5 comes before an
                // unlisted type.
                Integer type1 = typeRank.get(item1.scratcherItem.type) != null ? typeRank.get(item1.scratcherItem.type) : typeRank.get("default");
                Integer type2 = typeRank.get(item2.scratcherItem.type) != null ? typeRank.get(item2.scratcherItem.type) : typeRank.get("default");

                if (type1 != null) {
                    if (type2 != null) {
                        comparison = type1 - type2;
                    } else {
                        // a missing rank sorts first
                        comparison = 1;
                    }
                } else if (type2 != null) {
                    comparison = -1;
                } else {
                    comparison = 0;
                }
            }
            return comparison;
        }
    }

}
