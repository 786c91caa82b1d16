/*
 * Sets up one of three states when the view is created and returns early from the first two. A
 * construction already under way on the slot shows its timer and speed-up. No chosen upgrade
 * leaves an empty tab. Otherwise the tab lists the upgrade's requirements through CostAdapter and
 * gates the build button on them. A click shows a wait dialog and sends CONSTRUCT_BUILDING, and
 * ConstructProtocol handles the reply. On success it updates the game state, refreshes the map
 * building, reloads the city info and closes the activity.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.alliancecity.construction.BuildingConstructionActivity;
import jp.talveren.rpgplus.common.alliancecity.speedup.BuildingSpeedUpActivity;
import jp.talveren.rpgplus.common.model.json.AcGuildUpgradeBuilding;
import jp.talveren.rpgplus.common.model.json.AcInfoResult;
import jp.talveren.rpgplus.common.ui.AcTimerView;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.databaserow.AcBuilding;
import jp.talveren.rpgplus.data.databaserow.AcBuildingUpgrade;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

/**
 * Build tab of the alliance city construction screen. While a building is under construction on
 * this slot it shows the time left, with a speed-up. Otherwise it shows what building the picked
 * upgrade (the Store tab's choice) needs, each requirement as what the guild has against what is
 * required, and a build button enabled once all are met and the member's rank (leader or officer)
 * may build.
 */
public class BuildTabFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final BuildingConstructionActivity activity = (BuildingConstructionActivity) getActivity();
        final View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_construction_build_tab"), container, false);
        final View buildButton = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "upgrade_button"));

        // A non-null mapBuilding means this slot is already under construction. The button is
        // hidden and the method returns before any requirement is listed, so an upgrade can't be
        // started twice on one slot.
        if (activity.mapBuilding != null) {
            buildButton.setVisibility(View.GONE);
            showConstruction(view, activity, activity.mapBuilding);
            return view;
        }
        final AcBuildingUpgrade upgrade = activity.currentUpgrade;
        // With no upgrade chosen, the layout is returned with no building, no requirement rows and
        // no button.
        if (upgrade == null) {
            buildButton.setVisibility(View.GONE);
            return view;
        }
        showBuilding(view, activity, upgrade.building_id);

        // The kinds and costs lists are filled from one walk over the same key set, so index i in
        // both refers to the same requirement. CostAdapter depends on this pairing to label each
        // row.
        final Map<Integer, ResourceCost> requiredCosts = activity.getRequiredCosts(upgrade);
        final ArrayList<Integer> kinds = new ArrayList<Integer>(requiredCosts.keySet());
        final ArrayList<ResourceCost> costs = new ArrayList<ResourceCost>();
        for (Integer kind : kinds) {
            costs.add(requiredCosts.get(kind));
        }
        ((ListView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "listview"))).setAdapter(new CostAdapter(activity, kinds, costs));

        // Only a known member of rank 1 or 2 starts as able to build. Any single unmet requirement
        // then disables the button; for example, current 150 against required 200 turns it off.
        boolean enable = activity.playerMember != null && (activity.playerMember.mRankId == 1 || activity.playerMember.mRankId == 2);
        for (ResourceCost cost : costs) {
            if (cost.current < cost.required) {
                enable = false;
                break;
            }
        }
        ViewUtils.setViewEnabled(buildButton, enable);
        buildButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog goes up before the request, and both ConstructProtocol callbacks take
                // it down.
                WaitProgressDialog.showDialog(activity);
                new Command(new WeakReference<Context>(activity), CommandProtocol.CONSTRUCT_BUILDING, "alliancecity.alliancecity",
                        Command.makeParams(activity.mapId, upgrade.ac_building_id), new ConstructProtocol(activity));
            }
        });
        return view;
    }

    /**
     * A building id missing from buildingItems leaves the name and image as the layout has them.
     */
    private static void showBuilding(View view, BuildingConstructionActivity activity, int buildingId) {
        final RewardItem building = activity.buildingItems.get(buildingId);
        if (building != null) {
            ((TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"))).setText(building.getName());
            ((RPGPlusAsyncImageView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_imageview"))).loadPath(building.getImageKey());
        }
    }

    /**
     * The timer gets its start date, initial seconds and remaining seconds before start() is
     * called.
     */
    private static void showConstruction(View view, final BuildingConstructionActivity activity, final AcGuildUpgradeBuilding construction) {
        showBuilding(view, activity, construction.building_id);
        final AcTimerView timerView = (AcTimerView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "timer"));
        timerView.setVisibility(View.VISIBLE);
        timerView.setStartDate(construction.getStartDate());
        timerView.initSecondsToComplete = construction.getInitialSecondsToComplete();
        timerView.secondsToComplete = construction.getSecondsToComplete();
        timerView.start();
        final View speedUpButton = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "speed_up_button"));
        speedUpButton.setVisibility(View.VISIBLE);
        final TextView nameView = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));
        speedUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name passed along is read from the name view when the button is clicked;
                // 1337 is the request code for the result.
                activity.startActivityForResult(BuildingSpeedUpActivity.createIntent(activity, construction, nameView.getText().toString()), 1337);
            }
        });
    }

    /**
     * The construction starts on the server; the slot then shows the building under construction
     * until its time is up, the city info is reloaded for the resources it took, and the screen
     * closes.
     */
    static final class ConstructProtocol implements CommandProtocol {
        /**
         * Held weakly so a pending reply doesn't keep a closed activity alive; when it is gone,
         * the callbacks only hide the dialog.
         */
        private final WeakReference<BuildingConstructionActivity> activityRef;

        ConstructProtocol(BuildingConstructionActivity activity) {
            this.activityRef = new WeakReference<BuildingConstructionActivity>(activity);
        }

        @Override
        public void onCommandSuccess(CommandResponse response) {
            // The dialog is hidden first, so it closes even when the activity no longer exists.
            WaitProgressDialog.hideDialog();
            final BuildingConstructionActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The reply is read as a map, and its "upgrade_buildings" entry is converted by the
            // app's Jackson mapper into a list of constructions.
            final Map<String, Object> returnValue = (Map<String, Object>) response.mReturnValue;
            final ArrayList<AcGuildUpgradeBuilding> upgradeBuildings = RPGPlusApplication.getObjectMapper().convertValue(
                    returnValue.get("upgrade_buildings"), new TypeReference<ArrayList<AcGuildUpgradeBuilding>>() {
                    });
            // The whole list is stored in the game state before this slot's entries are picked out
            // of it.
            GameState.getInstance().allianceCityInfo.updateUpgradeBuildings(upgradeBuildings);
            for (final AcGuildUpgradeBuilding construction : upgradeBuildings) {
                // Only constructions on this activity's map slot refresh the map building and get
                // endOnTime.
                if (construction.ac_map_id == activity.mapId) {
                    final Building building = activity.buildingItems.get(construction.building_id).building;
                    GameSessionManager.refreshAcMapBuilding(activity.mapId, building.mName, building, construction.ac_building_id);
                    AllianceCityBuildingManager.endOnTime(construction);
                }
            }
            // Reloads the city info so the game state reflects the resources the construction
            // used. A failure of this reload is ignored.
            new Command(new WeakReference<Context>(activity), "get_alliance_city_info", "alliancecity.alliancecity", new CommandProtocol() {
                @Override
                public void onCommandSuccess(CommandResponse response) {
                    GameState.getInstance().updateAllianceCityInfo(((AcInfoResult) response.mReturnValue).allianceCityInfo);
                }

                @Override
                public void onCommandError(CommandResponse response, String errorMessage, String title) {
                }
            });
            // The activity finishes right after the reload is sent, without waiting for its reply.
            activity.finish();
        }

        @Override
        public void onCommandError(CommandResponse response, String errorMessage, String title) {
            WaitProgressDialog.hideDialog();
            final BuildingConstructionActivity activity = activityRef.get();
            if (activity != null) {
                // The error is shown only while the activity still exists.
                ErrorDialogs.showDetailedError(title, errorMessage, activity);
            }
        }
    }

    /**
     * One requirement per row: guild money, an alliance city resource or a building level, with
     * what the guild has against what is required.
     */
    static final class CostAdapter extends ArrayAdapter<ResourceCost> {
        private final BuildingConstructionActivity activity;
        /**
         * Parallel to the adapter's costs by position and used only to choose each row's label.
         */
        private final ArrayList<Integer> kinds;

        CostAdapter(BuildingConstructionActivity activity, ArrayList<Integer> kinds, ArrayList<ResourceCost> costs) {
            super(activity, 0, costs);
            this.activity = activity;
            this.kinds = kinds;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows are for display only and can't be selected.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, so every text view is set below, including the blanked
            // value column, so no text from an earlier row is left behind.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_generic_list_item"), parent, false);
            }
            // The level column reads as current over required, for example "150/200", both
            // formatted by NumberFormatter.
            final ResourceCost cost = getItem(position);
            ((TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "generic_list_level")))
                    .setText(NumberFormatter.format(cost.current) + "/" + NumberFormatter.format(cost.required));
            ((TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "generic_list_text"))).setText(getLabel(kinds.get(position), cost));
            ((TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "generic_list_value"))).setText("");
            return convertView;
        }

        /**
         * The requirement's kind is its getRequiredCosts key: guild money, a building (by its
         * alliance city building id) or a resource (by the id of its item).
         */
        private String getLabel(int kind, ResourceCost cost) {
            // Checked in order: guild money first, then the building kinds REQ_BUILDING1 to
            // REQ_BUILDING3, and any other kind is treated as a resource.
            if (kind == BuildingConstructionActivity.REQ_SOFT_CURRENCY) {
                return "$";
            }
            if (kind >= BuildingConstructionActivity.REQ_BUILDING1 && kind <= BuildingConstructionActivity.REQ_BUILDING3) {
                // A building requirement is named by matching cost.id against acBuildings; with no
                // match the label is empty.
                for (AcBuilding building : activity.acBuildings) {
                    if (building.id == cost.id) {
                        return building.name;
                    }
                }
                return "";
            }
            // A resource requirement is matched by item id; null entries are skipped, and with no
            // match the label is empty.
            for (Item item : activity.resourceItems.values()) {
                if (item != null && item.mId == cost.id) {
                    return item.mName;
                }
            }
            return "";
        }
    }
}
