/*
 * Shows material production recipes two per list row, limited to recipes that yield a quantity of
 * one, and marks the recipe whose produced material matches the building's running production.
 * getView maps each row to two recipe indices and binds a DoubleRowHolder's left and right
 * ProductionHolder cells. Each cell's bind either shows a countdown timer and speed-up button for
 * the running material, or shows the duration and a cost grid fed by ConstructionResourceAdapter;
 * it then loads the item's name and icon in the background and applies the lock look. When the
 * timer runs out, the building info is requested again and the screen's upgrade button and this
 * list are redrawn. Recipes, materials, building info and map id all come from the hosting
 * MaterialBuildingActivity.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.alliancecity.material.MaterialBuildingActivity;
import jp.talveren.rpgplus.common.model.json.AcGuildProduceAcMaterial;
import jp.talveren.rpgplus.common.ui.AcTimerView;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.databaserow.AcMaterial;
import jp.talveren.rpgplus.data.databaserow.AcProduceAcMaterial;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.uilib.button.StyleableButton;
import jp.talveren.uilib.text.CustomTextView;
import jp.talveren.uilib.text.TimerTextView;

/**
 * Customized list that displays 2 items at a time in each row of the list.
 */
public final class ProductionListAdapter extends BaseAdapter {

    public static final int VIEW_HOLDER_A_ID;
    public static final int VIEW_HOLDER_B_ID;

    static {
        // Both cell container ids are resolved once, when the class loads, and are shared by every
        // DoubleRowHolder.
        VIEW_HOLDER_A_ID = ResourceLookup.getResourceId(ResourceLookup.idClass, "layout_item_a");
        VIEW_HOLDER_B_ID = ResourceLookup.getResourceId(ResourceLookup.idClass, "layout_item_b");
    }

    private final MaterialProductionFragment fragment;
    private final List<AcMaterial> materials;
    /**
     * Holds only the recipes that are shown. Row positions index this list two entries at a time.
     */
    private List<AcProduceAcMaterial> productions = new ArrayList<>();
    /**
     * Maps each recipe id to its produced material id for every recipe in the activity, including
     * those left out of productions. It is used to turn the running production's recipe id into a
     * material id.
     */
    private HashMap<Integer, Integer> producedMaterialIds = new HashMap<>();
    /**
     * bind reads this field every time it runs, so a cell picks up whatever listener the field
     * holds when that cell is bound.
     */
    View.OnClickListener clickListener;

    public ProductionListAdapter(final MaterialProductionFragment fragment) {
        this.fragment = fragment;

        // Runs once, when the adapter is built, so recipes added to the activity later are not
        // listed.
        for (AcProduceAcMaterial production : ((MaterialBuildingActivity) fragment.getActivity()).produceRecipes) {
            this.producedMaterialIds.put(production.id,
                    production.produced_ac_material_id);

            // Recipes that produce more than one unit per run are kept out of the list but stay in
            // producedMaterialIds.
            if (production.produced_ac_material_quantity == 1) {
                this.productions.add(production);
            }
        }

        materials = ((MaterialBuildingActivity) fragment.getActivity()).materials;
    }

    @Override
    public final int getCount() {
        // Example: 4 productions give 2 rows, and 5 give 3 rows, the last with only a left cell.
        if (productions.size() % 2 == 0) {
            /* Even number of productions in list */
            return productions.size() / 2;
        } else {
            /* Odd number of productions in list */
            return productions.size() / 2 + 1;
        }
    }

    @Override
    public final Object getItem(final int position) {
        // getView calls this with production indices (realPosition), not row positions.
        return productions == null ? null : productions.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        final ProductionHolder.DoubleRowHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_material_material_item_double"), parent, false);
            holder = new ProductionHolder.DoubleRowHolder(convertView, this);
            convertView.setTag(holder);
        } else {
            // Retrieve holder when convertView already existed
            holder = (ProductionHolder.DoubleRowHolder) convertView.getTag();
        }
        // Example: row 2 covers productions 4 and 5.
        final int realPosition = position * 2;
        // Stays -1 when nothing is running. Otherwise it holds the produced material id of the
        // running recipe, which bind compares with each cell's produced material id.
        int currentProductionId = -1;
        final MaterialBuildingActivity context = (MaterialBuildingActivity) fragment.getActivity();
        if (context.buildingInfo != null && context.buildingInfo.currentProduction != null) {
            // The lookup result is unboxed into an int, so it needs the running production's
            // recipe id to be a key in producedMaterialIds.
            currentProductionId = producedMaterialIds.get(context.buildingInfo.currentProduction.produceId);
        }

        holder.leftCell.bind(fragment.getActivity(), (AcProduceAcMaterial) getItem(realPosition), currentProductionId);
        // The right cell is bound only when a second production exists for this row; otherwise it
        // is hidden and keeps its old data.
        if (realPosition + 1 < productions.size()) {
            holder.rightCell.show();
            holder.rightCell.bind(fragment.getActivity(), (AcProduceAcMaterial) getItem(realPosition + 1), currentProductionId);
        } else {
            holder.rightCell.hide();
        }

        return convertView;
    }

    /**
     * One half of a double row. It caches the cell's child views and the production, material and
     * item last bound to it. It tags its own view with itself, so the shared click listener can
     * find it.
     */
    public static final class ProductionHolder {
        protected final View itemView;
        protected final RPGPlusAsyncImageView iconView;

        public final TextView nameView;
        protected final ImageView backgroundView;
        protected final ImageView lockIcon;
        protected final CustomTextView timeLabel;
        protected final CustomTextView timeLeftView;
        protected final GridView gridView;
        protected final ProgressBar progressBar;
        protected final AcTimerView timer;
        protected final StyleableButton speedUpButton;
        public AcProduceAcMaterial production;
        public AcMaterial material;
        public ProductionListAdapter adapter;
        public MaterialProductionFragment fragment;
        public Item item;
        public ConstructionResourceAdapter resourceAdapter;

        public ProductionHolder(final View itemView, final ProductionListAdapter adapter) {
            this.itemView = itemView;
            this.adapter = adapter;
            this.fragment = adapter.fragment;
            nameView = (TextView) this.itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));
            iconView = (RPGPlusAsyncImageView) this.itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_imageview"));
            backgroundView = (ImageView) this.itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "iv_background"));
            lockIcon = (ImageView) this.itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "iv_lock"));
            timeLabel = (CustomTextView) this.itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "time_label"));
            timeLeftView = (CustomTextView) this.itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "time_left"));
            gridView = (GridView) this.itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "gridview"));
            progressBar = (ProgressBar) this.itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "timer_progress"));
            timer = (AcTimerView) this.itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "timer"));
            speedUpButton = (StyleableButton) this.itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "speed_up_button"));
            this.itemView.setTag(this);
        }

        /**
         * Every bind overwrites production and reconfigures visibility, listeners and the cost
         * grid, because the cell may have shown a different recipe or state before.
         */
        public final void bind(final Context context, final AcProduceAcMaterial acProduction, final int currentProductionId) {
            production = acProduction;

            final MaterialBuildingActivity activity = (MaterialBuildingActivity) context;
            // Matching is by produced material id, so any listed recipe that makes the same
            // material as the running production shows the timer.
            if (activity.buildingInfo != null && activity.buildingInfo.currentProduction != null
                    && this.production.produced_ac_material_id == currentProductionId) {
                // A material production is in progress. We'll show the timer and progress.
                timeLabel.setVisibility(View.GONE);
                timeLeftView.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                timer.setVisibility(View.VISIBLE);
                speedUpButton.setVisibility(View.VISIBLE);
                // The speed-up button shares the adapter's listener and is tagged with this cell
                // holder so the listener can find the production.
                speedUpButton.setOnClickListener(adapter.clickListener);
                speedUpButton.setTag(this);
                // A holder bound before as not running keeps the cell's listener; its tap does nothing here.
                itemView.setOnClickListener(null);

                AcGuildProduceAcMaterial currentProduction = activity.buildingInfo.currentProduction;
                // The timer is fed from the running production's start date and its initial and
                // remaining seconds before it starts.
                timer.setStartDate(currentProduction.startDate);
                timer.initSecondsToComplete = currentProduction.initialSecondsToComplete;
                timer.secondsToComplete = currentProduction.secondsToComplete;
                // The time-up listener is replaced on each bind, so only the latest binding reacts
                // when the countdown ends.
                timer.setOnTimeUpListener(new TimerTextView.OnTimeUpListener() {
                    @Override
                    public final void onTimeUp() {
                        WaitProgressDialog.showDialog(activity);

                        // Reloads building info for the activity's map; the dialog shown just
                        // before stays up until this succeeds.
                        new Command(new WeakReference<>(activity), "get_building_info",
                                "alliancecity.alliancecity", Command.makeParams(activity.mapId),
                                new MaterialBuildingActivity.ContextCommandProtocol(new WeakReference<>(
                                        activity)) {
                                    @Override
                                    public final void onCommandSuccess(final CommandResponse response) {
                                        super.onCommandSuccess(response);
                                        // Runs after the superclass handler so the redraw
                                        // sees the updated response: the screen's upgrade
                                        // button/timer, then this list.
                                        WaitProgressDialog.hideDialog();
                                        activity.setupUpgradeButton();
                                        ProductionHolder.this.adapter.notifyDataSetChanged();
                                    }
                                });
                    }
                });
                timer.start();
            } else {
                // In the not-running branch, the recipe's full duration is shown instead of a
                // countdown, and the timer, progress and speed-up views are hidden.
                String time = NumberFormatter.formatDuration(this.production.seconds_to_complete);
                timeLeftView.setText(time);
                timeLabel.setVisibility(View.VISIBLE);
                timeLeftView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                timer.setVisibility(View.GONE);
                speedUpButton.setVisibility(View.GONE);

                // Resource costs are added in order 1 to 5, matching the five required quantities
                // on the recipe.
                List<Pair<Item, Long>> resources = new ArrayList<>();
                resources.add(new Pair<>(fragment.getResourceItem(1), Long.valueOf(this.production.required_ac_resource1_quantity)));
                resources.add(new Pair<>(fragment.getResourceItem(2), Long.valueOf(this.production.required_ac_resource2_quantity)));
                resources.add(new Pair<>(fragment.getResourceItem(3), Long.valueOf(this.production.required_ac_resource3_quantity)));
                resources.add(new Pair<>(fragment.getResourceItem(4), Long.valueOf(this.production.required_ac_resource4_quantity)));
                resources.add(new Pair<>(fragment.getResourceItem(5), Long.valueOf(this.production.required_ac_resource5_quantity)));

                // A cell bound again keeps its cost cells, whose icons a new adapter would drop before they load.
                if (resourceAdapter == null) {
                    resourceAdapter = new ConstructionResourceAdapter(resources, new WeakReference<>(fragment.getActivity()));
                    gridView.setAdapter(this.resourceAdapter);
                } else {
                    resourceAdapter.items = resources;
                    resourceAdapter.notifyDataSetChanged();
                }
                final View.OnClickListener listener = adapter.clickListener;
                // The whole cell becomes tappable through the adapter's shared listener; the
                // speed-up button keeps its earlier listener but is hidden.
                itemView.setOnClickListener(listener);
            }

            // Stays 0 if no material matches, and the item lookup then runs with 0.
            int itemId = 0;
            for (AcMaterial material : adapter.materials) {
                if (material.id == this.production.produced_ac_material_id) {
                    this.material = material;
                    itemId = material.item_id;
                    break;
                }
            }

            final int boundItemId = itemId;

            // The item row is loaded off the main thread into this holder's item field, and then
            // applied to the cell's views in onPostExecute.
            Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()).new DatabaseTask() {
                @Override
                protected void doInBackground(final DatabaseAdapter adapter) {
                    item = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, boundItemId);
                }

                @Override
                protected final void onPostExecute() {
                    // The lock look below is applied only when the item row was found; when it is
                    // missing, an error dialog appears and the lock icon and background keep their
                    // previous state.
                    if (item != null) {
                        RewardItem rewardItem = new RewardItem(item);
                        ViewUtils.setText(nameView, rewardItem.getName());
                        if (iconView != null) {
                            final int iconResId = rewardItem.getIconResId();
                            if (iconResId > 0) {
                                // The drawable comes from the context passed to bind.
                                iconView.setImageDrawable(context.getResources().getDrawable(iconResId));
                            } else {
                                final String imageKey = rewardItem.getImageKey();
                                if (!TextUtils.isEmpty(imageKey)) {
                                    iconView.loadPath(imageKey);
                                }
                            }
                        }

                        // Locked cells get the lock icon and the blue panel background; unlocked
                        // cells get the inventory panel and are made clickable. The click listener
                        // itself is attached in the not-running branch above.
                        if (isLocked()) {
                            ViewUtils.setViewVisibility(lockIcon, View.VISIBLE);
                            if (backgroundView != null) {
                                backgroundView.setImageResource(ResourceLookup.getResourceId(
                                        ResourceLookup.drawableClass, "panel_store_blue"));
                            }
                        } else {
                            ViewUtils.setViewVisibility(lockIcon, View.GONE);
                            if (backgroundView != null) {
                                backgroundView.setImageResource(ResourceLookup.getResourceId(
                                        ResourceLookup.drawableClass, "panel_inventory_items"));
                            }
                            itemView.setClickable(true);
                        }

                    } else {
                        new YesNoDialogBuilder(fragment.getActivity()).
                                setMessage(fragment.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass,
                                                "ac_material_error_item_not_found"))).
                                setTitle(fragment.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass,
                                                "ac_material_error_item_not_found_title"))).
                                showDialog();
                    }
                }
            }.executeFor(fragment.getActivity());
        }

        public final boolean isLocked() {
            // Locked when production or building info is missing, or when the recipe's required
            // building level is above the building's level. For example, a required level of 4
            // against a building level of 3 is locked.
            return !(this.production != null && ((MaterialBuildingActivity) fragment.getActivity()).buildingInfo != null) ||
                    (this.production.required_building_level > ((MaterialBuildingActivity) fragment.getActivity()).buildingInfo.buildingLevel);
        }

        public final void show() {
            ViewUtils.setViewVisibility(itemView, View.VISIBLE);
        }

        public final void hide() {
            // INVISIBLE rather than GONE keeps the empty right cell's space, so the left cell
            // keeps its width on a last odd row.
            ViewUtils.setViewVisibility(itemView, View.INVISIBLE);
        }

        /**
         * Pairs the two cell holders found under one row view's left and right container ids, both
         * sharing the same adapter.
         */
        public static final class DoubleRowHolder {

            public ProductionHolder leftCell;
            public ProductionHolder rightCell;

            public DoubleRowHolder(final View itemView, final ProductionListAdapter adapter) {
                leftCell = new ProductionHolder(itemView.findViewById(VIEW_HOLDER_A_ID), adapter);
                rightCell = new ProductionHolder(itemView.findViewById(VIEW_HOLDER_B_ID), adapter);
            }
        }
    }

    /**
     * Feeds a cell's cost grid with resource item and amount pairs; the owning ProductionHolder
     * replaces items and calls notifyDataSetChanged on later binds.
     */
    public static final class ConstructionResourceAdapter extends BaseAdapter {

        /**
         * The context is held weakly and dereferenced only when a cell view must be inflated.
         */
        private final WeakReference<Context> context;
        List<Pair<Item, Long>> items;

        public ConstructionResourceAdapter(final List<Pair<Item, Long>> items,
                                           final WeakReference<Context> context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public final boolean isEnabled(int position) {
            // Returning false for every position keeps cost cells from being selected or clicked
            // in the grid.
            return false;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(final int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(final int position) {
            return position;
        }

        @Override
        public final View getView(final int position, View convertView, final ViewGroup parent) {
            ConstructionResourceHolder holder;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_material_material_resource_item"), parent, false);
                holder = new ConstructionResourceHolder();
                holder.icon = (RPGPlusAsyncImageView) convertView.findViewById(ResourceLookup.getResourceId(
                        ResourceLookup.idClass, "item_icon"));
                holder.amountView = (TextView) convertView.findViewById(ResourceLookup.getResourceId(
                        ResourceLookup.idClass, "item_amount"));
                convertView.setTag(holder);
            } else {
                holder = (ConstructionResourceHolder) convertView.getTag();
            }

            // The holder can only be null when a recycled view carries no holder tag.
            if (holder != null) {
                final Pair<Item, Long> item = (Pair<Item, Long>) getItem(position);
                GuildResourceManager.setItemIcon(holder.icon, item.first);
                holder.amountView.setText(item.second.toString());
                // A zero cost hides both icon and amount, so only resources the recipe actually
                // uses appear. The Long is unboxed for this comparison.
                if (item.second == 0) {
                    holder.icon.setVisibility(View.GONE);
                    holder.amountView.setVisibility(View.GONE);
                } else {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.amountView.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        final class ConstructionResourceHolder {
            RPGPlusAsyncImageView icon;
            TextView amountView;
        }
    }
}
