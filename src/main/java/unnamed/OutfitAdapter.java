/*
 * Lists outfit options as rows showing a name, an image and at most one price label. getView
 * reuses recycled rows through a ViewHolder kept in the row's tag, then fills it from the option
 * at that position. A gold cost takes precedence over a money cost, and an option with neither
 * shows no price.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.text.NumberFormat;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;

/**
 * List adapter for displaying possible outfit options
 */
public final class OutfitAdapter extends ArrayAdapter<OutfitOption> {
    private final LayoutInflater inflater;

    public OutfitAdapter(Context context) {
        // The -1 resource id is never used, since getView inflates its own row layout instead of
        // relying on ArrayAdapter's default view.
        super(context, -1);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.avatar_outfit_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, so the findViewById lookups
            // run only once per row.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.outfit = getItem(position);
        holder.nameText.setText(holder.outfit.mDisplayName);
        holder.image.loadPath(ImagePaths.outfitOptionPath(OutfitUtils.getOptionName(holder.outfit)));

        // A positive gold cost wins even when a money cost is also set: gold 5 with money 100
        // shows only "5". INVISIBLE hides the other label but keeps its space, so rows stay
        // aligned.
        if (OutfitUtils.getGoldCost(holder.outfit) > 0) {
            holder.goldCostText.setText(NumberFormat.getInstance().format(OutfitUtils.getGoldCost(holder.outfit)));
            holder.goldCostLayout.setVisibility(View.VISIBLE);
            holder.moneyCostText.setVisibility(View.INVISIBLE);

        } else if (OutfitUtils.getMoneyCost(holder.outfit) > 0) {
            // The amount is formatted with the default locale's grouping after a "$" sign, so
            // 12500 shows as "$12,500" in an English locale.
            holder.moneyCostText.setText("$" + NumberFormat.getInstance().format(OutfitUtils.getMoneyCost(holder.outfit)));
            holder.moneyCostText.setVisibility(View.VISIBLE);
            holder.goldCostLayout.setVisibility(View.INVISIBLE);

        } else {
            holder.moneyCostText.setVisibility(View.INVISIBLE);
            holder.goldCostLayout.setVisibility(View.INVISIBLE);

        }

        return convertView;
    }

    final class ViewHolder {
        final TextView nameText;
        final View goldCostLayout;
        final TextView goldCostText;
        final TextView moneyCostText;
        final RPGPlusAsyncImageView image;
        OutfitOption outfit;

        public ViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_outfit_name);
            goldCostLayout = view.findViewById(R.id.ll_outfit_gold_cost);
            goldCostText = (TextView) view.findViewById(R.id.tv_outfit_gold_cost);
            moneyCostText = (TextView) view.findViewById(R.id.tv_outfit_money_cost);
            image = ((RPGPlusAsyncImageView) view.findViewById(R.id.iv_outfit_image));
            image.setVisibility(View.VISIBLE);
        }
    }
}
