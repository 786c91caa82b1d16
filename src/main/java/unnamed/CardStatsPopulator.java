/*
 * Marks whether an item's attack and defense beat, trail or match the item the hero has equipped
 * in the same slot. The constructor binds the two arrow views, and each populate call compares the
 * stats and sets each arrow's drawable and visibility.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class CardStatsPopulator extends AbstractCardPopulator {

    private final ImageView attackArrow;
    private final ImageView defenseArrow;

    public CardStatsPopulator(View v) {
        super(v);

        // Both arrows are found by resource name through ResourceLookup, so the layout passed to
        // the superclass must contain views named attack_arrow and defense_arrow.
        attackArrow = (ImageView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "attack_arrow"));
        defenseArrow = (ImageView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "defense_arrow"));
    }

    @Override
    public final void populate(Object object) {
        long equippedAttack = 0;
        long equippedDefense = 0;

        DisplayItem item = (DisplayItem) object;
        // fetch equipped item
        final DisplayItem equippedItem = HeroEquipHelper.getHeroEquipment().getEquippedItemBySlot(item.priority);
        // With nothing equipped both baselines stay 0, so any positive stat shows an up arrow.
        if (equippedItem != null) {
            equippedAttack = equippedItem.getAttack();
            equippedDefense = equippedItem.getDefense();
        }

        if (item.getAttack() > equippedAttack) {
            ViewUtils2.setVisibility(attackArrow, View.VISIBLE);
            attackArrow.setImageDrawable(view.getResources().getDrawable(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "stats_arrow_up")));
        } else if (item.getAttack() < equippedAttack) {
            ViewUtils2.setVisibility(attackArrow, View.VISIBLE);
            attackArrow.setImageDrawable(view.getResources().getDrawable(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "stats_arrow_down")));
        } else {
            ViewUtils2.setVisibility(attackArrow, View.GONE);
        }

        if (item.getDefense() > equippedDefense) {
            ViewUtils2.setVisibility(defenseArrow, View.VISIBLE);
            defenseArrow.setImageDrawable(view.getResources().getDrawable(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "stats_arrow_up")));
        } else if (item.getDefense() < equippedDefense) {
            ViewUtils2.setVisibility(defenseArrow, View.VISIBLE);
            defenseArrow.setImageDrawable(view.getResources().getDrawable(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "stats_arrow_down")));
        } else {
            ViewUtils2.setVisibility(defenseArrow, View.GONE);
        }
    }
}
