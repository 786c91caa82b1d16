/*
 * Backs a list of deployable unit buttons, one per Item, and handles taps on them. getView
 * inflates each row once per position and caches it. ViewHolder.bind recomputes the row's
 * remaining count, VIP usability and purchase prompt from game state on every call. A tap through
 * AddUnitClickListener either records a deployment with DeployUnitsTracker and broadcasts the
 * unit-deployed intent locally, or, for a depleted unit, opens a purchase dialog whose dismissal
 * refreshes the list. Both paths hinge on the remaining count: units owned minus units already
 * tracked for deployment.
 */
package unnamed;

import static unnamed.ResourceLookup.*;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.store.PurchaseItemDialog;
import jp.talveren.rpgplus.kingofthehill.data.Battle;
import jp.talveren.rpgplus.kingofthehill.data.BattleNode;

/**
 * Adapter for the list of units that can be deployed to the selected node.
 */
public final class UnitDeployAdapter extends ArrayAdapter<Item> {
    /**
     * One shared, action-only intent broadcast after every deploy tap; it carries no unit or node
     * data.
     */
    private static final Intent deployedIntent = new Intent("jp.talveren.kingofthehill.unit_deployed");
    /**
     * Row views keyed by adapter position. Each position keeps its first inflated view for the
     * adapter's lifetime, and the recycled view passed to getView is not used.
     */
    private final SparseArray<View> viewCache = new SparseArray<View>();
    private final LayoutInflater inflater;
    /**
     * Maps item id to the slot value handed to the purchase dialog.
     */
    private final Map<Integer, Integer> unitLevels;

    public UnitDeployAdapter(Context context, List<Item> items, Map<Integer, Integer> unitLevels) {
        // The -1 layout id is not used by this class's getView, which inflates its own layout.
        super(context, -1, items);
        inflater = LayoutInflater.from(context);
        this.unitLevels = unitLevels;
    }

    @Override
    public final View getView(int position, View recycled, ViewGroup parent) {
        View convertView = recycled;

        ViewHolder viewHolder;
        // The first request for a position builds and binds the row; later requests return the
        // cached view and only rebind it.
        if (viewCache.get(position) == null) {
            int layoutId = getResourceId(layoutClass, "king_of_the_hill_add_unit_button");
            convertView = inflater.inflate(layoutId, parent, false);
            viewCache.put(position, convertView);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            // The listener stores the position, which the deploy path passes on as the unit slot.
            convertView.setOnClickListener(
                    new AddUnitClickListener(this, unitLevels, position));

            // Only the last row gets the selected-style background.
            boolean isLastItem = position == (getCount() - 1);
            Item item = getItem(position);
            int levelRequiredToUse = item.mVipLevel;
            viewHolder.button = (RelativeLayout)
                    convertView.findViewById(getResourceId(idClass, "button"));
            viewHolder.portrait = (RPGPlusAsyncImageView)
                    convertView.findViewById(getResourceId(idClass, "portrait"));
            viewHolder.name = (TextView)
                    convertView.findViewById(getResourceId(idClass, "name"));
            viewHolder.powerCount = (TextView)
                    convertView.findViewById(getResourceId(idClass, "power_count"));
            viewHolder.dimmer = (ImageView)
                    convertView.findViewById(getResourceId(idClass, "dimmer"));
            viewHolder.purchaseMore = (TextView)
                    convertView.findViewById(getResourceId(idClass, "purchase_more"));
            viewHolder.count = (TextView)
                    convertView.findViewById(getResourceId(idClass, "count"));
            viewHolder.item = item;
            viewHolder.vipLevel = levelRequiredToUse;
            int bgResourceId = isLastItem ?
                    getResourceId(drawableClass, "btn_unit_selected") :
                    getResourceId(drawableClass, "btn_unit_select");
            viewHolder.button.setBackgroundResource(bgResourceId);
            String portraitUrl = ImagePaths.storeImagePath(item);
            viewHolder.portrait.loadPath(portraitUrl);
            viewHolder.name.setText(item.mName);
            // The power count shows the value KingHillState returns for this item id.
            long battleCount = KingHillState.getInstance().getLeaderboardIdForEvent(item.mId);
            viewHolder.powerCount.setText(String.valueOf(battleCount));
            viewHolder.bind();
        } else {
            convertView = viewCache.get(position);
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rebinding on every call keeps counts and VIP state current after deploys or purchases,
        // since notifyDataSetChanged leads back here through getView.
        viewHolder.bind();

        return convertView;
    }

    /**
     * Per-row views and state. The click listener reads usable and depleted through the view's
     * tag.
     */
    final class ViewHolder {
        RPGPlusAsyncImageView portrait;
        TextView name;
        TextView powerCount;
        RelativeLayout button;
        ImageView dimmer;
        TextView purchaseMore;
        TextView count;
        Item item;
        int vipLevel;
        boolean depleted = false;
        public boolean usable;

        /**
         * Recomputes the row from the current player, inventory and tracker state.
         */
        void bind() {
            int itemId = item.mId;
            // Remaining equals owned minus tracked. For example, 5 owned and 2 tracked shows x3,
            // while 2 and 2 shows x0 and marks the row depleted.
            long total = GameState.getInstance().player.getItemCount(itemId);
            total -= DeployUnitsTracker.getInstance().getUnitCount(itemId);

            VipStatus inventoryState = GameState.getInstance().inventoryState;
            PlayerVipBonus vipBonus =
                    inventoryState == null
                            ? null
                            : inventoryState.findBonus("kh_vip_unit");

            boolean requiresVip = vipLevel > 0;
            boolean hasVip =
                    vipBonus != null && vipBonus.isActive();
            // A missing bonus counts as level 0 and not active.
            int vipBonusLevel = vipBonus == null
                    ? 0
                    : vipBonus.getLevel();

            // unusable if we require VIP status, and we don't have it, or we don't have a high-enough level of VIP
            usable = (!requiresVip) || (hasVip && (vipBonusLevel >= vipLevel));
            // Worked case: vipLevel 3 with an active bonus at level 2 is unusable, so the prompt
            // names level 3. A vipLevel of 0 is usable with or without a bonus.
            boolean showUseVip = requiresVip && !usable;

            ViewUtils.setViewEnabled(button, usable);
            count.setText("x" + total);
            depleted = total <= 0;

            String colorResource;
            int dimmerVisibility;
            String purchaseText;

            if (depleted) {
                dimmerVisibility = View.VISIBLE;
                colorResource = "red";
            } else {
                dimmerVisibility = View.INVISIBLE;
                colorResource = "koth_counter_green";
            }

            // The dimmer and prompt share one visibility, so the prompt, including the VIP
            // message, only appears on depleted rows.
            dimmer.setVisibility(dimmerVisibility);
            purchaseMore.setVisibility(dimmerVisibility);
            count.setTextColor(getContext().getResources().getColor(
                            ResourceLookup.getResourceId(colorClass, colorResource)));

            // The VIP message is formatted with the level this item requires.
            if (showUseVip) {
                purchaseText =
                        getContext().
                            getResources().
                            getString(
                                    ResourceLookup.getResourceId(stringClass, "you_can_use_vip_bonus_at"), vipLevel);
            } else {
                purchaseText =
                        getContext().
                            getResources().
                            getString(
                                    ResourceLookup.getResourceId(stringClass, "tap_to_purchase_more"));
            }

            purchaseMore.setText(purchaseText);
        }
    }

    /**
     * Handles taps on a unit button: deploys the unit, or offers to buy more when none are left.
     */
    static final class AddUnitClickListener implements View.OnClickListener {
        private final ArrayAdapter<?> adapter;
        private final Map<Integer, Integer> unitLevels;
        private final int position;
        /**
         * Static, so every listener in the process shares it. Only one purchase dialog can be open
         * at a time across all rows and adapters, until its dismissal clears the flag.
         */
        private static boolean dialogShowing = false;

        public AddUnitClickListener(ArrayAdapter<?> adapter,
                                    Map<Integer, Integer> unitLevels,
                                    int position) {
            this.adapter = adapter;
            this.unitLevels = unitLevels;
            this.position = position;
        }

        @Override
        public final void onClick(View v) {

            // Do not allow deployments to an inactive hotspot node
            BattleNode node = BattleNodeSelection.getInstance().selectedNode;
            // A tap goes through when no node is selected, when the node is not a hotspot, or when
            // the hotspot is active; taps on an inactive hotspot do nothing.
            if (node == null || !node.getNode().isHotspot || node.getNode().isHotspotActive()) {
                ViewHolder viewHolder = (ViewHolder) v.getTag();
                // Unusable rows do nothing and are not rebound.
                if (viewHolder.usable) {
                    if (viewHolder.depleted) {
                        if (!dialogShowing) {
                            dialogShowing = true;
                            ItemCountLabel onSuccess =
                                    new ItemCountLabel(v, viewHolder.item);

                            DisplayItem item = new DisplayItem(viewHolder.item);
                            // The slot comes from unitLevels by item id and is passed on to the
                            // dialog below.
                            item.setSlot(unitLevels.get(viewHolder.item.mId));

                            long expiryTime = KingHillState.getInstance().getLeaderboardIdForEvent(viewHolder.item.mId);
                            // Only a positive value from the state is set as the expiry time.
                            if (expiryTime > 0) {
                                item.setExpiryTime(expiryTime);
                            }

                            Context context = v.getContext();
                            PurchaseItemDialog dialog =
                                    new PurchaseKothItemDialog(
                                            context,
                                            item,
                                            item.getSlot(),
                                            onSuccess);
                            dialog.setOnDismissListener(
                                    new DialogInterface.OnDismissListener() {
                                        @Override
                                        public final void onDismiss(DialogInterface dialogInterface) {
                                            // Refreshing the list rebinds the rows so purchased
                                            // units show in the counts, and clearing the flag then
                                            // allows another dialog.
                                            adapter.notifyDataSetChanged();
                                            dialogShowing = false;
                                        }
                                    });
                            dialog.show();
                        }
                    } else {
                        Context context = v.getContext();
                        Item item = viewHolder.item;
                        // The adapter position is tracked as the deployed unit's slot.
                        int unitSlot = position;

                        final KingHillState state = KingHillState.getInstance();
                        Battle currentBattle = state.getCurrentBattle();
                        // The round falls back to 0 when there is no current battle.
                        int round = currentBattle == null ? 0 : currentBattle.round;

                        // A deployment of one unit of this item, keyed by item id.
                        Map<Integer, Integer> deployedUnits = new HashMap<Integer, Integer>();
                        deployedUnits.put(item.mId, 1);
                        BattleNode deployNode = BattleNodeSelection.getInstance().selectedNode;
                        // Tracking needs a selected node and a current war. Without them nothing
                        // is recorded, but the broadcast below still goes out.
                        if (deployNode != null &&
                                state.currentWar != null) {
                            int nodeId = deployNode.nodeId;
                            DeployUnitsTracker.getInstance().
                                    track(context, deployedUnits, nodeId, round, unitSlot);
                        }

                        // notify listeners that a unit was deployed
                        LocalBroadcastManager waffle = LocalBroadcastManager.getInstance(v.getContext());

                        waffle.sendBroadcast(deployedIntent);
                    }
                    // After a deploy, rebinding lowers the shown count by the newly tracked unit
                    // and may mark the row depleted.
                    viewHolder.bind();
                }
            }
        }
    }
}
