/*
 * Fills a card's stats row. Items with attack or defense show both values with their icons. Items
 * with neither stat, or with no item, show a formatted expiry time beside the power icon when one
 * is set, and otherwise hide the whole stats layout. Every branch sets each child view it uses, so
 * a recycled card does not keep the previous item's icons.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.data.databaserow.Item;

public final class ItemStatsPopulator extends AbstractCardPopulator {

    protected final View statsLayout;
    protected final View powerIcon;
    protected final View attackIcon;
    protected final View defenseIcon;
    protected final TextView powerValueText;
    protected final TextView attackValueText;
    protected final TextView defenseValueText;

    public ItemStatsPopulator(View v) {
        super(v);
        this.statsLayout = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_stats_layout"));
        this.powerIcon = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "power_icon"));
        this.attackIcon = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "attack_icon"));
        this.defenseIcon = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "defense_icon"));
        this.powerValueText = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "power_value"));
        this.attackValueText = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "attack_value"));
        this.defenseValueText = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "defense_value"));
    }

    @Override
    public final void populate(Object obj) {
        DisplayItem displayItem = (DisplayItem) obj;
        Item item = displayItem.getItem();

        // For example, a card with no item and expiry time 3600 shows the formatted 3600 beside
        // the power icon. The same card with expiry 0 hides the whole layout.
        if (item == null || (item.mAttack == 0 && item.mDefense == 0)) {
            if (displayItem.getExpiryTime() > 0) {
                String time = NumberFormatter.format(displayItem.getExpiryTime());
                ViewUtils.setText(this.powerValueText, time);
                ViewUtils2.setVisibility(this.attackIcon, View.GONE);
                ViewUtils2.setVisibility(this.defenseIcon, View.GONE);
                ViewUtils2.setVisibility(this.powerValueText, View.VISIBLE);
                ViewUtils2.setVisibility(this.attackValueText, View.GONE);
                ViewUtils2.setVisibility(this.defenseValueText, View.GONE);
                ViewUtils2.setVisibility(this.statsLayout, View.VISIBLE);
                ViewUtils2.setVisibility(this.powerIcon, View.VISIBLE);
            } else {
                // Only the outer layout is hidden here. The child views keep the state left by the
                // previous item, and the other branches reset them in full.
                ViewUtils2.setVisibility(this.statsLayout, View.GONE);
            }
        } else {
            // Both stats are written even when one of them is zero; attack 12 with defense 0 still
            // shows both rows.
            NumberFormatter.setStatText(this.attackValueText, item.mAttack);
            NumberFormatter.setStatText(this.defenseValueText, item.mDefense);

            ViewUtils2.setVisibility(this.statsLayout, View.VISIBLE);
            ViewUtils2.setVisibility(this.powerIcon, View.GONE);
            ViewUtils2.setVisibility(this.attackIcon, View.VISIBLE);
            ViewUtils2.setVisibility(this.defenseIcon, View.VISIBLE);
            ViewUtils2.setVisibility(this.powerValueText, View.GONE);
            ViewUtils2.setVisibility(this.attackValueText, View.VISIBLE);
            ViewUtils2.setVisibility(this.defenseValueText, View.VISIBLE);
        }
    }
}
