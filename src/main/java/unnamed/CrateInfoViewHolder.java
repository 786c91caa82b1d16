/*
 * Binds the crate and street-assault parts of an inventory row after the base class has done its
 * binding. Crate odds appear only when the item carries a crate. A positive savedQuantity shows a
 * banner and a power value in place of the use button. Both branches set every view they touch, so
 * no state is carried over from an earlier bind of the same holder.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

/**
 * ViewHolder that binds crate odds and street assault power of an inventory item.
 */
public final class CrateInfoViewHolder extends InventoryItemHolder {
    private final View crateInfoLayout;
    private final TextView commonValueText;
    private final TextView uncommonValueText;
    private final TextView rareValueText;
    private final View streetAssaultBanner;
    private final View powerLayout;
    private final TextView powerValueText;
    /**
     * Created on the first bind that has a crate, using that bind's context, then reused for every
     * later bind of this holder.
     */
    private CrateOdds crateValueHelper;

    public CrateInfoViewHolder(View root) {
        super(root);
        crateInfoLayout = root.findViewById(R.id.layout_crate_info);
        commonValueText = (TextView) root.findViewById(R.id.common_value_tv);
        uncommonValueText = (TextView) root.findViewById(R.id.uncommon_value_tv);
        rareValueText = (TextView) root.findViewById(R.id.rare_value_tv);
        streetAssaultBanner = root.findViewById(R.id.street_assault_banner);
        powerLayout = root.findViewById(R.id.power_layout);
        powerValueText = (TextView) root.findViewById(R.id.power_value);
    }

    @Override
    public final void bind(Context context, RewardItem item) {
        super.bind(context, item);

        if (item.crate != null) {
            ViewUtils.setViewVisibility(crateInfoLayout, View.VISIBLE);

            if (crateValueHelper == null) {
                crateValueHelper = new CrateOdds(context);
            }

            crateValueHelper.showOdds(item.crate, commonValueText, uncommonValueText, rareValueText);
        } else {
            ViewUtils.setViewVisibility(crateInfoLayout, View.GONE);
        }

        // With savedQuantity 3, for example, the banner shows, the use button hides, and the power
        // text reads "3". Zero or a negative value restores the use button.
        if (item.savedQuantity > 0L) {
            streetAssaultBanner.setVisibility(View.VISIBLE);
            useButton.setVisibility(View.GONE);

            powerLayout.setVisibility(View.VISIBLE);
            powerValueText.setText("" + item.savedQuantity);
        } else {
            // INVISIBLE keeps the power layout's space in the row, while the banner is removed
            // entirely with GONE.
            powerLayout.setVisibility(View.INVISIBLE);
            streetAssaultBanner.setVisibility(View.GONE);
            useButton.setVisibility(View.VISIBLE);
        }
    }
}
