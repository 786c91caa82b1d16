/*
 * Builds the produce tab of an alliance city resource building from fragment arguments: the map
 * id, the building, its name, all productions and a map from resource id to name. The productions
 * are filtered to the building's id and level. If the building has a current production, the list
 * is hidden and a panel shows that production's image, a countdown timer and a speed-up button;
 * otherwise an adapter lists the filtered productions, each with a start button. Starting sends a
 * command whose callback stores the new production in GameState and rebuilds the activity's tabs,
 * and between onStart and onStop an observer on the alliance city info pushes fresh remaining
 * seconds into the timer.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.alliancecity.resource.ResourceBuildingActivity;
import jp.talveren.rpgplus.common.alliancecity.speedup.BuildingSpeedUpActivity;
import jp.talveren.rpgplus.common.model.json.AcGuildProduceAcResource;
import jp.talveren.rpgplus.common.model.json.AcResourceBuilding;
import jp.talveren.rpgplus.common.ui.AcTimerView;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.databaserow.AcProduceAcResource;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.text.TimerTextView;

/**
 * Main tab of an alliance city resource building. While a production runs it shows the produced
 * resource and the time left, with a speed-up; otherwise it lists the productions of the
 * building's level, with their yield, time and cost, and starts the one picked. The timer follows
 * the alliance city state while the tab is shown.
 */
public class ProduceResourceFragment extends BaseFragment {
    /**
     * Package-private so ProductionTimerObserver can read the building and its current production.
     */
    AcResourceBuilding resourceBuilding;
    /**
     * Set only when a production is running and null otherwise, which the observer checks before
     * updating it.
     */
    AcTimerView productionTimer;
    /**
     * Sent as the first command parameter when a production starts.
     */
    private int mapId;
    /**
     * Passed to the speed-up screen together with the running production.
     */
    private String buildingName;
    /**
     * One instance per fragment, so the same object is added in onStart and removed in onStop.
     */
    private final Observer allianceCityObserver = new ProductionTimerObserver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_resource_produce_tab"), container, false);
        final Bundle args = getArguments();
        // The map id must be present, because the cast result is unboxed into an int field.
        mapId = (Integer) args.getSerializable("map_id");
        resourceBuilding = (AcResourceBuilding) args.getSerializable("building");
        buildingName = (String) args.getSerializable("building_name");
        final List<?> productionList = (List<?>) args.getSerializable("production_list");

        // The productions this building offers at its level.
        final List<AcProduceAcResource> productions = new ArrayList<AcProduceAcResource>();
        if (productionList != null) {
            for (Object o : productionList) {
                final AcProduceAcResource production = (AcProduceAcResource) o;
                // For example, a building with id 4 at level 2 keeps only rows whose building id
                // is 4 and building level is 2; other levels of the same building are dropped.
                if (production.ac_building_id == resourceBuilding.acBuildingId && production.ac_building_level == resourceBuilding.buildingLevel) {
                    productions.add(production);
                }
            }
        }

        final ListView listView = (ListView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "listview"));
        final AcGuildProduceAcResource currentProduction = resourceBuilding.currentProduction;
        // A running production replaces the list entirely, and the filtered productions are still
        // passed on so that its image can be found.
        if (currentProduction != null) {
            listView.setVisibility(View.GONE);
            showCurrentProduction(view, currentProduction, productions);
        } else {
            // The names map is keyed by produced resource id and is cast unchecked from the
            // arguments.
            listView.setAdapter(new ProductionAdapter(productions, (Map<Integer, String>) args.getSerializable("resource_names")));
        }
        return view;
    }

    private void showCurrentProduction(View view, final AcGuildProduceAcResource currentProduction, List<AcProduceAcResource> productions) {
        view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "ac_current_production")).setVisibility(View.VISIBLE);
        final RPGPlusAsyncImageView imageView = (RPGPlusAsyncImageView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_imageview"));
        // The running production is matched to its definition by produceId; if none of the
        // filtered rows match, no image is loaded.
        for (AcProduceAcResource production : productions) {
            if (production.id == currentProduction.produceId) {
                new ProducedItemImageLoadTask(this, RPGPlusApplication.getDatabaseAgent(), production, imageView).executeFor(getActivity());
                break;
            }
        }

        productionTimer = (AcTimerView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "timer"));
        // Both the total and the remaining seconds come from the stored production, and later
        // changes to the remaining seconds arrive through the observer.
        productionTimer.setStartDate(currentProduction.startDate);
        productionTimer.initSecondsToComplete = currentProduction.initialSecondsToComplete;
        productionTimer.secondsToComplete = currentProduction.secondsToComplete;
        // A finished production reloads the building, which then offers the productions again.
        productionTimer.setOnTimeUpListener(new ProductionDoneListener());
        productionTimer.start();

        // The listener holds this same production object, which the observer updates in place, so
        // at click time it carries the latest remaining seconds the observer wrote.
        view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "speed_up_button")).setOnClickListener(new SpeedUpClickListener(currentProduction));
    }

    final class ProductionDoneListener implements TimerTextView.OnTimeUpListener {
        @Override
        public void onTimeUp() {
            final ResourceBuildingActivity activity = (ResourceBuildingActivity) getActivity();
            // The timer can fire after the fragment is detached or while the activity is
            // finishing, so the tabs are rebuilt only when neither is the case.
            if (activity != null && !activity.isFinishing()) {
                activity.setupTabHost();
            }
        }
    }

    final class SpeedUpClickListener implements View.OnClickListener {
        private final AcGuildProduceAcResource production;

        SpeedUpClickListener(AcGuildProduceAcResource production) {
            this.production = production;
        }

        @Override
        public void onClick(View v) {
            // Started from the activity, so the result goes to the activity's onActivityResult
            // under request code 1337, not to this fragment.
            getActivity().startActivityForResult(BuildingSpeedUpActivity.createIntent(getActivity(), production, buildingName), 1337);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Observing only while started keeps updates from touching the timer once the fragment is
        // off screen.
        GameState.getInstance().allianceCityInfo.addObserver(allianceCityObserver);
    }

    @Override
    public void onStop() {
        super.onStop();
        GameState.getInstance().allianceCityInfo.deleteObserver(allianceCityObserver);
    }

    /**
     * Starts the production on this building; the building is then loaded again to show it.
     */
    final void startProduction(AcProduceAcResource production) {
        final ResourceBuildingActivity activity = (ResourceBuildingActivity) getActivity();
        // The wait dialog stays up until one of the two callbacks hides it.
        WaitProgressDialog.showDialog(activity);
        // The parameters are the map id and the chosen production's id, and the reply goes to
        // StartProductionProtocol.
        new Command(new WeakReference<Context>(activity), CommandProtocol.START_PRODUCE_AC_RESOURCE, "alliancecity.alliancecity",
                Command.makeParams(mapId, production.id), new StartProductionProtocol(activity));
    }

    /**
     * Static and holding only a weak reference, so a slow reply does not keep the activity or this
     * fragment alive.
     */
    static final class StartProductionProtocol implements CommandProtocol {
        private final WeakReference<ResourceBuildingActivity> activityRef;

        StartProductionProtocol(ResourceBuildingActivity activity) {
            this.activityRef = new WeakReference<ResourceBuildingActivity>(activity);
        }

        @Override
        public void onCommandSuccess(CommandResponse response) {
            // Hidden first, so the dialog closes even when the activity is already gone.
            WaitProgressDialog.hideDialog();
            // The city's productions now hold this one, which its harvest takes off again.
            GameState.getInstance().allianceCityInfo.updateProduceResource(RPGPlusApplication.getObjectMapper().convertValue(
                    ((Map<?, ?>) response.mReturnValue).get("current_production"), AcGuildProduceAcResource.class));
            final ResourceBuildingActivity activity = activityRef.get();
            // A finishing activity is left alone; otherwise its tabs are rebuilt, as after a
            // finished production.
            if (activity != null && !activity.isFinishing()) {
                activity.setupTabHost();
            }
        }

        @Override
        public void onCommandError(CommandResponse response, String errorMessage, String title) {
            WaitProgressDialog.hideDialog();
            final ResourceBuildingActivity activity = activityRef.get();
            if (activity != null) {
                ErrorDialogs.showDetailedError(title, errorMessage, activity);
            }
        }
    }

    /**
     * Inner rather than static, so each row's start button can call this fragment's
     * startProduction.
     */
    final class ProductionAdapter extends BaseAdapter {
        private final List<AcProduceAcResource> productions;
        private final Map<Integer, String> names;

        ProductionAdapter(List<AcProduceAcResource> productions, Map<Integer, String> names) {
            this.productions = productions;
            this.names = names;
        }

        @Override
        public int getCount() {
            return productions.size();
        }

        @Override
        public Object getItem(int position) {
            return productions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated only when there is no recycled view, and every field is
                // rebound below either way.
                convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_resource_produce_item"), parent, false);
            }
            final AcProduceAcResource production = productions.get(position);
            ((TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name")))
                    .setText(names.get(production.produced_ac_resource_id));
            ((TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "quantity_textview")))
                    .setText("x" + NumberFormatter.format(production.produced_ac_resource_quantity));
            ((TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "time_left")))
                    .setText(NumberFormatter.formatDuration(production.seconds_to_complete));
            ((TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "cost_textview")))
                    .setText("$" + NumberFormatter.format(production.required_soft_currency_quantity));
            final TextView startButton = (TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "buy_button"));
            startButton.setText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_resource_produce_start"));
            // A new listener is set on each bind, so a recycled button starts the production of
            // its current row rather than the one it showed before.
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startProduction(production);
                }
            });
            return convertView;
        }
    }
}
