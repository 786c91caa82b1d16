/*
 * Fills a production's cost grid with up to five resource cells, each showing the required amount
 * and a check or cross depending on whether the city's current stock of that resource covers it.
 * The list position selects the resource, so items must be given in resource order one to five,
 * and production must be set before the grid draws.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.talveren.rpgplus.common.model.json.AllianceCityInfo;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.databaserow.AcProduceAcMaterial;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * The adapter for the resources a production requires.
 */
public final class ProductionResourceAdapter extends BaseAdapter {

    private final WeakReference<Context> context;
    /**
     * The production is public and replaced by the row adapter when a row is bound to another
     * recipe, so that the stock comparison uses the current recipe.
     */
    public AcProduceAcMaterial production;
    List<Pair<Item, Long>> items;

    public ProductionResourceAdapter(final List<Pair<Item, Long>> items, final AcProduceAcMaterial production,
                                     final WeakReference<Context> context) {
        this.items = items;
        this.production = production;
        this.context = context;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Cells are never enabled, so they cannot be selected or clicked.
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
        ProductionResourceHolder holder;

        if (convertView == null) {
            // The weak context is read only when a new cell view must be inflated.
            LayoutInflater inflater = (LayoutInflater) context.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_material_production_resource_item"), parent, false);
            holder = new ProductionResourceHolder();
            holder.iconView = (RPGPlusAsyncImageView) convertView.findViewById(ResourceLookup.getResourceId(
                    ResourceLookup.idClass, "item_icon"));
            holder.amountView = (TextView) convertView.findViewById(ResourceLookup.getResourceId(
                    ResourceLookup.idClass, "item_amount"));
            holder.checkMark = (RPGPlusAsyncImageView) convertView.findViewById(ResourceLookup.getResourceId(
                    ResourceLookup.idClass, "check_mark"));
            holder.crossMark = (RPGPlusAsyncImageView) convertView.findViewById(ResourceLookup.getResourceId(
                    ResourceLookup.idClass, "cross_mark"));
            convertView.setTag(holder);
        } else {
            holder = (ProductionResourceHolder) convertView.getTag();
        }

        if (holder != null) {
            final Pair<Item, Long> item = (Pair<Item, Long>) getItem(position);
            GuildResourceManager.setItemIcon(holder.iconView, item.first);
            holder.amountView.setText(item.second.toString());
            // A zero cost hides the icon and amount, but the check or cross below is still set.
            if (item.second == 0) {
                holder.iconView.setVisibility(View.GONE);
                holder.amountView.setVisibility(View.GONE);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.amountView.setVisibility(View.VISIBLE);
            }
            // Stock is read from the game state each time a cell is drawn, so a redraw reflects
            // the latest resource counts.
            AllianceCityInfo cityInfo = GameState.getInstance().allianceCityInfo;
            boolean noEnoughResources = false;
            // Only the branch matching position is tested. For example, at position 0, needing 10
            // of resource 1 with 8 in stock marks the cell red with a cross; a position of 5 or
            // more always counts as enough.
            if ((position == 0 && production.required_ac_resource1_quantity > cityInfo.acResources.ac_resource1)
                    || (position == 1 && production.required_ac_resource2_quantity > cityInfo.acResources.ac_resource2)
                    || (position == 2 && production.required_ac_resource3_quantity > cityInfo.acResources.ac_resource3)
                    || (position == 3 && production.required_ac_resource4_quantity > cityInfo.acResources.ac_resource4)
                    || (position == 4 && production.required_ac_resource5_quantity > cityInfo.acResources.ac_resource5)) {
                noEnoughResources = true;
            }
            if (noEnoughResources) {
                holder.amountView.setTextColor(Color.RED);
                holder.checkMark.setVisibility(View.GONE);
                holder.crossMark.setVisibility(View.VISIBLE);
            } else {
                holder.amountView.setTextColor(Color.WHITE);
                holder.crossMark.setVisibility(View.GONE);
                holder.checkMark.setVisibility(View.VISIBLE);
            }


        }

        return convertView;
    }

    final class ProductionResourceHolder {
        RPGPlusAsyncImageView iconView;
        TextView amountView;
        RPGPlusAsyncImageView checkMark;
        RPGPlusAsyncImageView crossMark;
    }
}
