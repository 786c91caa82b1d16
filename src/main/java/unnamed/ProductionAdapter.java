/*
 * Binds a list of material production recipes, one per row, each showing the produced quantity,
 * duration, a grid of the five resource costs and either a produce button or a lock button.
 * getView reuses a ProductionItemHolder per row view and fills its cost grid through a
 * ProductionResourceAdapter. It picks the button from the holder's lock test and the city's
 * resource stock, and loads the produced item's name and icon from the database in the background.
 * Tapping an enabled produce button goes through the shared click listener to startProduction,
 * which sends the start command, reloads the building info and then refreshes the list. Lock and
 * resource checks read the hosting MaterialBuildingActivity's building info and the game state's
 * alliance city info at bind time.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.alliancecity.material.MaterialBuildingActivity;
import jp.talveren.rpgplus.common.model.json.AllianceCityInfo;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.databaserow.AcMaterial;
import jp.talveren.rpgplus.data.databaserow.AcProduceAcMaterial;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.button.StyleableButton;
import jp.talveren.uilib.text.CustomTextView;

/**
 * The adapter for the list of selectable materials to produce.
 */
public final class ProductionAdapter extends BaseAdapter {

    /**
     * One listener is shared by every row's produce and lock buttons. It reads the holder from the
     * tapped view's tag, so getView must tag a button with its holder before attaching this
     * listener.
     */
    View.OnClickListener clickListener;
    private final ProductionListFragment fragment;
    private final List<AcProduceAcMaterial> productions;

    public ProductionAdapter(final ProductionListFragment fragment, final List<AcProduceAcMaterial> productions) {
        this.fragment = fragment;
        this.productions = productions;
        // A row's produce button starts its production on this building, whose info is then loaded again.
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProductionItemHolder holder = (ProductionItemHolder) v.getTag();
                // The fragment's activity is cast to MaterialBuildingActivity, so this adapter
                // only works when hosted there.
                final MaterialBuildingActivity activity = (MaterialBuildingActivity) fragment.getActivity();
                // The lock button also gets this listener, but a locked holder returns here, so
                // tapping it starts nothing.
                if (holder.isLocked()) {
                    return;
                }
                startProduction(activity, holder.production.id, ProductionAdapter.this);
            }
        };
    }

    /** Starts the production on the activity's building, whose info is then loaded again and the adapter's list refreshed. */
    static void startProduction(final MaterialBuildingActivity activity, final int productionId, final BaseAdapter adapter) {
        // The wait dialog stays up across both requests and is hidden only in the inner success
        // handler, after the building info has come back.
        WaitProgressDialog.showDialog(activity);
        // First request: start the production identified by productionId on the map given by the
        // activity's mapId.
        new Command(new WeakReference<Context>(activity), CommandProtocol.START_PRODUCE_AC_MATERIAL, "alliancecity.alliancecity",
                Command.makeParams(activity.mapId, productionId), new MaterialBuildingActivity.ContextCommandProtocol(new WeakReference<Context>(activity)) {
                    @Override
                    public void onCommandSuccess(CommandResponse response) {
                        // Second request, sent only after the start succeeds, so the building info
                        // it loads already includes the new production.
                        new Command(new WeakReference<Context>(activity), "get_building_info", "alliancecity.alliancecity",
                                Command.makeParams(activity.mapId), new MaterialBuildingActivity.ContextCommandProtocol(new WeakReference<Context>(activity)) {
                                    @Override
                                    public void onCommandSuccess(CommandResponse response) {
                                        // The superclass handler runs first, so the activity's
                                        // state is updated before the dialog closes and the list
                                        // redraws from it.
                                        super.onCommandSuccess(response);
                                        WaitProgressDialog.hideDialog();
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                    }
                });
    }

    /**
     * True only when each of the five required quantities is at most the city's stock of that
     * resource. For example, needing 10 of resource 1 with 8 in stock gives false, even if the
     * other four are covered.
     */
    static boolean hasEnoughResources(final AcProduceAcMaterial production) {
        AllianceCityInfo cityInfo = GameState.getInstance().allianceCityInfo;
        return production.required_ac_resource1_quantity <= cityInfo.acResources.ac_resource1
                && production.required_ac_resource2_quantity <= cityInfo.acResources.ac_resource2
                && production.required_ac_resource3_quantity <= cityInfo.acResources.ac_resource3
                && production.required_ac_resource4_quantity <= cityInfo.acResources.ac_resource4
                && production.required_ac_resource5_quantity <= cityInfo.acResources.ac_resource5;
    }

    @Override
    public final int getCount() {
        return productions.size();
    }

    @Override
    public final Object getItem(final int position) {
        return getProduction(position);
    }

    @Override
    public final long getItemId(final int position) {
        // The id is just the position, so it is not stable when the list changes.
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        final ProductionItemHolder holder;
        if (convertView == null) {
            // A new row view is inflated only when the list has none to recycle; its holder is
            // created once and kept in the view's tag.
            LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_material_production_list_item"), parent, false);
            holder = new ProductionItemHolder(convertView, this);
            convertView.setTag(holder);
        } else {
            // Retrieve holder when convertView already existed
            holder = (ProductionItemHolder) convertView.getTag();
        }

        final FragmentActivity activity = fragment.getActivity();
        final AcProduceAcMaterial production = getProduction(position);
        // The holder is reused across positions, so production, material, item and the cost
        // adapter's data are overwritten on each bind.
        holder.production = production;

        // Example: a produced quantity of 3 shows "x3".
        String quantity;
        quantity = "x" + holder.production.produced_ac_material_quantity;
        holder.quantityView.setText(quantity);

        // The duration is formatted and placed into the localized "time left" string as its
        // argument.
        String seconds = NumberFormatter.formatDuration(holder.production.seconds_to_complete);
        holder.timeLeftView.setText(holder.fragment.getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_material_production_time_left"), seconds));

        // The five pairs are added in resource order 1 to 5. ProductionResourceAdapter maps list
        // position 0 to 4 back to these resources, so the order must not change.
        List<Pair<Item, Long>> resources = new ArrayList<>();
        resources.add(new Pair<>(holder.fragment.getResourceItem(1), Long.valueOf(holder.production.required_ac_resource1_quantity)));
        resources.add(new Pair<>(holder.fragment.getResourceItem(2), Long.valueOf(holder.production.required_ac_resource2_quantity)));
        resources.add(new Pair<>(holder.fragment.getResourceItem(3), Long.valueOf(holder.production.required_ac_resource3_quantity)));
        resources.add(new Pair<>(holder.fragment.getResourceItem(4), Long.valueOf(holder.production.required_ac_resource4_quantity)));
        resources.add(new Pair<>(holder.fragment.getResourceItem(5), Long.valueOf(holder.production.required_ac_resource5_quantity)));


        // Passes the production so each resource cell can compare its own cost with current stock.
        // A row bound again keeps its cells, whose icons a new adapter would drop before they load.
        if (holder.resourceAdapter == null) {
            holder.resourceAdapter = new ProductionResourceAdapter(resources, holder.production, new WeakReference<>(holder.fragment.getActivity()));
            holder.resourceGrid.setAdapter(holder.resourceAdapter);
        } else {
            holder.resourceAdapter.items = resources;
            holder.resourceAdapter.production = holder.production;
            holder.resourceAdapter.notifyDataSetChanged();
        }

        // itemId stays 0 when no material in the activity's list matches the produced material id,
        // and the database lookup below then runs with 0.
        int itemId = 0;
        for (AcMaterial material : ((MaterialBuildingActivity) holder.fragment.getActivity()).materials) {
            if (material.id == holder.production.produced_ac_material_id) {
                holder.material = material;
                itemId = material.item_id;
                break;
            }
        }

        // The lock test is true when there is no production or no building info, or when the
        // recipe's required building level is above the building's level.
        if (holder.isLocked()) {
            // Show lock button
            holder.lockButton.setVisibility(View.VISIBLE);
            holder.produceButton.setVisibility(View.GONE);
            holder.lockButton.setTag(holder);
            holder.lockButton.setOnClickListener(holder.adapter.clickListener);
        } else {
            // Show produce button
            // Shown but disabled, with no tag or listener set in this branch, so it keeps whatever
            // a previous binding left on a reused view.
            if (!hasEnoughResources(production)) {
                holder.lockButton.setVisibility(View.GONE);
                holder.produceButton.setVisibility(View.VISIBLE);
                // Not enough stock shows the produce button disabled rather than hiding it.
                ViewUtils2.setEnabled(holder.produceButton, false);
            } else {
                holder.lockButton.setVisibility(View.GONE);
                holder.produceButton.setVisibility(View.VISIBLE);
                ViewUtils2.setEnabled(holder.produceButton, true);
                // The tag must be set before the shared listener can read it in onClick.
                holder.produceButton.setTag(holder);
                holder.produceButton.setOnClickListener(holder.adapter.clickListener);
            }
        }

        final int boundItemId = itemId;
        // The item row is loaded in the background; a row rebound before it ends ignores the
        // result loaded for its earlier production.
        Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()).new DatabaseTask() {
            // The result is held in the task rather than on the holder, so it is applied only
            // after the check in onPostExecute.
            private Item loadedItem;

            @Override
            protected void doInBackground(final DatabaseAdapter adapter) {
                loadedItem = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, boundItemId);
            }

            @Override
            protected final void onPostExecute() {
                // This is an identity check against the production captured for this bind; if the
                // holder was bound to another production in the meantime, the result is dropped.
                if (holder.production != production) {
                    return;
                }
                holder.item = loadedItem;
                if (holder.item != null) {
                    RewardItem rewardItem = new RewardItem(holder.item);
                    ViewUtils.setText(holder.nameView, rewardItem.getName());
                    if (holder.iconView != null) {
                        final int iconResId = rewardItem.getIconResId();
                        if (iconResId > 0) {
                            // The drawable is taken from the activity captured when the row was
                            // bound.
                            holder.iconView.setImageDrawable(activity.getResources().getDrawable(iconResId));
                        } else {
                            final String imageKey = rewardItem.getImageKey();
                            if (!TextUtils.isEmpty(imageKey)) {
                                // A nonzero icon resource wins; otherwise the image key is loaded
                                // as a path, and an empty key leaves the icon as it is.
                                holder.iconView.loadPath(imageKey);
                            }
                        }
                    }

                } else {
                    // A missing item row shows an error dialog instead of filling in the name and
                    // icon.
                    new YesNoDialogBuilder(holder.fragment.getActivity()).
                            setMessage(holder.fragment.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass,
                                    "ac_material_error_item_not_found"))).
                            setTitle(holder.fragment.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass,
                                    "ac_material_error_item_not_found_title"))).
                            showDialog();
                }
            }
        }.executeFor(holder.fragment.getActivity());

        return convertView;
    }

    private AcProduceAcMaterial getProduction(final int position) {
        // A null list gives null; otherwise the position must be within the list's range.
        return productions == null ? null : productions.get(position);
    }

    /**
     * Caches one row's child views and the data last bound to it. getView overwrites production,
     * material, item and the cost adapter's data on each bind.
     */
    public static final class ProductionItemHolder {
        private final View view;
        final RPGPlusAsyncImageView iconView;
        final CustomTextView nameView;
        final CustomTextView quantityView;
        final CustomTextView timeLeftView;
        final GridView resourceGrid;
        public ProductionResourceAdapter resourceAdapter;
        public AcProduceAcMaterial production;
        public AcMaterial material;
        StyleableButton produceButton;
        StyleableButton lockButton;
        public ProductionAdapter adapter;
        public ProductionListFragment fragment;
        public Item item;

        public ProductionItemHolder(final View itemView, final ProductionAdapter adapter) {
            this.view = itemView;
            this.adapter = adapter;
            // The fragment is taken from the adapter, so every holder shares the adapter's
            // fragment.
            this.fragment = adapter.fragment;
            iconView = (RPGPlusAsyncImageView) this.view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_imageview"));
            nameView = (CustomTextView) this.view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));
            quantityView = (CustomTextView) this.view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "quantity"));
            timeLeftView = (CustomTextView) this.view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "time_left"));
            resourceGrid = (GridView) this.view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "gridview"));
            produceButton = (StyleableButton) this.view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "produce_button"));
            lockButton = (StyleableButton) this.view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "lock_button"));
        }

        /**
         * Returns true when production or the activity's building info is null, and otherwise
         * compares levels. For example, a required level of 3 against a building level of 2 gives
         * locked, and 2 against 2 gives unlocked.
         */
        public final boolean isLocked() {
            return !(this.production != null && ((MaterialBuildingActivity) fragment.getActivity()).buildingInfo != null) ||
                    (this.production.required_building_level > ((MaterialBuildingActivity) fragment.getActivity()).buildingInfo.buildingLevel);
        }
    }
}
