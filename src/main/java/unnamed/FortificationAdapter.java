package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.common.faction.GuildFragmentActivity;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.GuildFortification;
import jp.talveren.rpgplus.data.GuildFortificationLoad;
import jp.talveren.rpgplus.data.GuildFortificationUpgrade;
import jp.talveren.rpgplus.data.GuildFortificationUpgradeCosts;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * Lists guild fortifications with their level, owned count, health and the costs of the next
 * upgrade.
 */
public final class FortificationAdapter extends BaseAdapter {

    final class FortificationViewHolder {

        RPGPlusAsyncImageView icon;
        TextView name;
        TextView level;
        TextView ownedAmount;
        TextView healthAmount;
        RPGPlusAsyncImageView firstIcon;
        TextView firstCost;
        RPGPlusAsyncImageView secondIcon;
        TextView secondCost;
        TextView upgradeButton;
        View costPanel;
    }

    final class UpgradeClickListener implements View.OnClickListener {

        private final DialogInterface.OnDismissListener dismissListener;

        /**
         * Constructs the listener which checks the upgrade costs and shows the purchase dialog.
         * 
         * @param listener
         *            the listener set on the purchase dialog for its dismissal.
         */
        public UpgradeClickListener(DialogInterface.OnDismissListener listener) {

            this.dismissListener = listener;
        }

        @Override
        public final void onClick(View aView) {
            // The tag is set in getView to the cost list for the next level of this row.
            List<GuildFortificationUpgradeCosts> aUpgradeCosts = (List<GuildFortificationUpgradeCosts>) aView.getTag();
            for (GuildFortificationUpgradeCosts costs : aUpgradeCosts) {
                long amount = GuildResourceManager.getInstance().getResourceAmount(costs.mResourceType, costs.mResourceTypeId);

                // If the player doesn't have enough resources then show the
                // need dialog and stop the upgrade.
                if (costs.mResourceAmount > amount) {
                    // A sale timer dialog takes priority. Without one, resource type id 0 means
                    // cash and any other id is an item looked up in itemsById.
                    Dialog dialog = CrimeCityHelper.createSaleTimer(context, costs.mResourceTypeId, costs.mResourceAmount, amount);
                    if (dialog == null) {
                        if (costs.mResourceTypeId == 0) {
                            dialog = new NeedDialog.CashNeedDialog(context, costs.mResourceAmount, amount);
                        } else {
                            dialog = new NeedDialog.ItemNeedDialog(context, itemsById.get(costs.mResourceTypeId), costs.mResourceAmount, amount);
                        }
                    }
                    dialog.show();
                    return;
                }
            }

            // Ask the player if they are sure they want to upgrade.
            FactionUpgradePurchaseDialog go = new FactionUpgradePurchaseDialog(context, aUpgradeCosts, itemsById);
            go.setOnDismissListener(dismissListener);
            go.show();
        }
    }

    private final Context context;
    private final LayoutInflater inflater;
    private final String permissions;
    private final List<GuildFortification> fortifications;
    private final GuildFortificationLoad fortification;
    private final Map<Integer, Item> itemsById;
    private final View.OnClickListener clickListener;

    /**
     * Instantiates the adapter which displays all the guild fortifications.
     * 
     * @param aContext
     *            the activity context.
     * @param aFortifications
     *            the list of fortifications to display.
     * @param aItemsById
     *            the mapping of item id to the item table row.
     * @param listener
     *            the listener set on the upgrade purchase dialog for its dismissal.
     */
    public FortificationAdapter(Context aContext, List<GuildFortification> aFortifications, Map<Integer, Item> aItemsById, DialogInterface.OnDismissListener listener) {

        this.context = aContext;
        // Stats and costs are read from the shared guild state once, when the adapter is built.
        this.fortification = GuildFragmentActivity.GuildState.getInstance().fortificationLoad;
        this.fortifications = aFortifications;
        this.clickListener = new UpgradeClickListener(listener);

        this.inflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.permissions = GuildFragmentActivity.GuildState.getInstance().member.mPermissions;
        this.itemsById = aItemsById;
    }

    @Override
    public final int getCount() {
        return this.fortifications.size();
    }

    @Override
    public final Object getItem(int aPosition) {
        return this.fortifications.get(aPosition);
    }

    @Override
    public final long getItemId(int aPosition) {
        return aPosition;
    }

    @Override
    public final View getView(int aPosition, View aConvertView, ViewGroup aParent) {
        FortificationViewHolder holder = null;
        if (aConvertView == null) {
            holder = new FortificationViewHolder();
            aConvertView = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "faction_donate_fortification_cell"), aParent, false);
            holder.icon = (RPGPlusAsyncImageView) aConvertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "image"));
            holder.name = (TextView) aConvertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));
            holder.level = (TextView) aConvertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "level"));
            holder.ownedAmount = (TextView) aConvertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "owned_amount"));
            holder.healthAmount = (TextView) aConvertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "health_amount"));
            holder.firstIcon = (RPGPlusAsyncImageView) aConvertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "first_item_icon"));
            holder.firstCost = (TextView) aConvertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "first_item_cost"));
            holder.secondIcon = (RPGPlusAsyncImageView) aConvertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "second_item_icon"));
            holder.secondCost = (TextView) aConvertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "second_item_cost"));
            holder.upgradeButton = (TextView) aConvertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "upgrade"));
            // The listener is attached once per inflated view; the row's costs reach it through
            // the view tag.
            holder.upgradeButton.setOnClickListener(clickListener);
            holder.costPanel = aConvertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "cost_panel"));
            aConvertView.setTag(holder);
        } else {
            holder = (FortificationViewHolder) aConvertView.getTag();
        }

        final GuildFortification type = this.fortifications.get(aPosition);

        int id = type.type;
        int level = type.mLevel;

        GuildFortificationUpgrade stats = null;

        // Stats for the current level. If no row matches, stats stays null and the name is shown
        // empty.
        for (GuildFortificationUpgrade aStat : fortification.mStatsList) {
            if (aStat.type == id && aStat.mLevel == level) {
                stats = aStat;
                break;
            }
        }

        int fortificationId = type.type;
        // Costs come from the next level, so they are the price of upgrading from the current
        // level.
        int nextLevel = type.mLevel + 1;
        List<GuildFortificationUpgradeCosts> costs = new ArrayList<GuildFortificationUpgradeCosts>();
        for (GuildFortificationUpgradeCosts aCost : fortification.mCostsList) {
            if (aCost.type == fortificationId && aCost.mLevel == nextLevel) {
                costs.add(aCost);
            }
        }

        // Only the first two costs are shown; any more are still passed to the listener through
        // the tag.
        if (costs.size() >= 2) {
            holder.costPanel.setVisibility(View.VISIBLE);
            GuildFortificationUpgradeCosts firstCost = costs.get(0);
            GuildFortificationUpgradeCosts secondCost = costs.get(1);
            GuildResourceManager.setItemIcon(holder.firstIcon, this.itemsById.get(firstCost.mResourceTypeId));
            GuildResourceManager.setItemIcon(holder.secondIcon, this.itemsById.get(secondCost.mResourceTypeId));
            holder.firstCost.setText(NumberFormatter.formatAbbreviated(firstCost.mResourceAmount));
            holder.secondCost.setText(NumberFormatter.formatAbbreviated(secondCost.mResourceAmount));
            // Upgrades are offered only for owned, upgradeable fortifications when
            // the member may buy; the button needs both costs above zero.
            if (type.mQuantity > 0 && type.mIsUpgradeable == 1 && permissions.contains("buy")) {
                // The button is hidden on this path when a cost is zero, so a recycled view does
                // not keep a visible button.
                if (firstCost.mResourceAmount > 0 && secondCost.mResourceAmount > 0) {
                    holder.upgradeButton.setVisibility(View.VISIBLE);
                } else {
                    holder.upgradeButton.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.costPanel.setVisibility(View.GONE);
                holder.upgradeButton.setVisibility(View.INVISIBLE);
            }
        } else {
            // if we get less than two costs for the next level,
            // we should not show the upgrade button or the cost panel.
            holder.costPanel.setVisibility(View.GONE);
            holder.upgradeButton.setVisibility(View.INVISIBLE);
        }

        holder.icon.loadPath(ImagePaths.fortificationThumbPath(type.type));
        holder.name.setText(context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_fortification_wall_name"), stats != null ? stats.name : ""));
        holder.level.setText(context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_fortification_level"), type.mLevel));
        holder.ownedAmount.setText("" + type.mQuantity);

        PlayerBonusEntry bonus = GameState.getInstance().player.itemBonuses.bonuses.get("hideout_health_increase");

        if (bonus != null) {
            double hp = type.mHp;
            // Health is multiplied by the bonus when it exists; otherwise the base health is
            // shown. The value is cut to a long, so 1.5 × 1001 shows 1501.
            holder.healthAmount.setText(NumberFormatter.format((long) (bonus.getMultiplier() * hp)));
        } else {
            holder.healthAmount.setText(NumberFormatter.format((long) type.mHp));
        }
        // Set every time, so the listener gets this row's costs even after the view is recycled.
        holder.upgradeButton.setTag(costs);

        return aConvertView;
    }
}
