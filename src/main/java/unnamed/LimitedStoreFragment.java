/*
 * Shows the limited tab of a store building. onCreateView finds the list, refresh button and timer
 * views by resource name. onActivityCreated then copies the building and map id from the hosting
 * StoreBuildingActivity and starts a StoreSlotsLoadTask with the database agent. The static
 * loadStoreSlots and startRefreshTimer take the fragment as an argument and use its fields, so
 * onCreateView must have run first. onClick opens a buy dialog for the slot held in the tapped
 * view's tag.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.alliancecity.store.StoreBuildingActivity;
import jp.talveren.rpgplus.common.model.json.AcPlayerRandomStoreSlot;
import jp.talveren.rpgplus.common.model.json.AcStoreBuilding;
import jp.talveren.rpgplus.data.databaserow.AcStoreItem;
import jp.talveren.uilib.text.TimerTextView;

/**
 * Limited tab of the store building: the random store slots for sale, a refresh button and the
 * countdown to the next free refresh. Tapping a slot that is not sold out opens its buy dialog.
 */
public class LimitedStoreFragment extends BaseFragment implements View.OnClickListener {
    AcStoreBuilding storeBuilding;
    int mapId;
    String buildingId;
    ListView listView;
    View refreshButton;
    TimerTextView refreshTimer;
    Dialog activeDialog;
    /**
     * The player's count of each cost item, by item id.
     */
    final HashMap<Integer, Long> itemCounts = new HashMap<Integer, Long>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ids are looked up by name through ResourceLookup rather than R fields, so each name here
        // must match a resource in the layout.
        View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_store_limited_tab"), container, false);
        listView = (ListView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "listview"));
        refreshButton = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "refresh_button"));
        refreshTimer = (TimerTextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "refresh_timer"));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast needs the fragment to be hosted by a StoreBuildingActivity, and that activity's
        // building must already be set, since its id is read just below.
        StoreBuildingActivity activity = (StoreBuildingActivity) getActivity();
        storeBuilding = activity.building;
        mapId = activity.mapId;
        // The building id is kept as text; for example, 42 becomes "42".
        buildingId = String.valueOf(storeBuilding.acBuildingId);
        // requireNonNull throws here if there is no database agent, instead of failing later
        // inside the task.
        new StoreSlotsLoadTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), activity).executeFor(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the ticker here keeps the countdown from running its time-up listener after the
        // views are gone.
        refreshTimer.stopTicking();
    }

    @Override
    public void onClick(View view) {
        // Only views tagged with a StoreSlot act; a null tag or a sold-out slot does nothing.
        StoreSlot slot = (StoreSlot) view.getTag();
        if (slot != null && !slot.soldOut) {
            // The dialog is kept in activeDialog and always opens for a quantity of 1.
            activeDialog = new BuyConfirmDialog(getActivity(), slot, 1);
            activeDialog.show();
        }
    }

    /**
     * The slots of the building's random store, each with its item, quantity and price, in slot
     * order.
     */
    static List<StoreSlot> loadStoreSlots(LimitedStoreFragment fragment, AcStoreBuilding building, DatabaseAdapter db) {
        List<StoreSlot> slots = new ArrayList<StoreSlot>();
        for (AcPlayerRandomStoreSlot playerSlot : building.randomStoreSlotList) {
            // Each player slot names a store item by id; that row gives the item, quantity, cost
            // and paying item, each looked up through the same adapter.
            AcStoreItem storeItem = RPGPlusApplication.getCustomDatabaseTable().getAcStoreItem(db, playerSlot.storeItemId);
            slots.add(new StoreSlot(new StoreSlot.Builder()
                    .setItem(RPGPlusApplication.getCustomDatabaseTable().getItem(db, storeItem.item_id))
                    .setQuantity(storeItem.item_quantity)
                    .setCost(storeItem.currency_cost)
                    .setCostItem(RPGPlusApplication.getCustomDatabaseTable().getItem(db, storeItem.currency_item_id))
                    .setSoldOut(playerSlot.isBought)
                    .setSlot(playerSlot.slotId)
                    .setSortOrder(playerSlot.slotId)
                    .setExpirySeconds(playerSlot.storeItemId)));
        }
        // Slot ids are also the sort order, so the list follows slot order whatever order the
        // building lists them in.
        Collections.sort(slots, new StoreSlotSortOrderComparator(fragment));
        return slots;
    }

    /**
     * Counts down to the next refresh; when it ends the store is loaded again.
     */
    static void startRefreshTimer(LimitedStoreFragment fragment, int seconds) {
        TimerTextView timer = fragment.refreshTimer;
        // The multiplication is done in long (1000L), so large second counts don't overflow int;
        // for example, 3600 gives an end time one hour from now.
        timer.setEndTime(System.currentTimeMillis() + seconds * 1000L);
        timer.setOnTimeUpListener(new StoreRefreshTimeUpListener(fragment));
        // The timer ticks once every 1000 ms.
        timer.startTicking(1000);
    }
}
