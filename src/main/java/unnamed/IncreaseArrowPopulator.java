/*
 * Shows attack and defense up-arrows on an item card when the item would be an improvement for its
 * category. The player's per-category cap flag and equipped stats are read from the GameState
 * singleton. Items with an expiry, and cards with no item, never get arrows.
 */
package unnamed;

import android.view.View;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.data.databaserow.Item;

public final class IncreaseArrowPopulator extends AbstractCardPopulator {

    private final View attackArrow;
    private final View defenseArrow;

    public IncreaseArrowPopulator(View v) {
        super(v);
        this.attackArrow = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "attack_increase_arrow"));
        this.defenseArrow = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "defense_increase_arrow"));
    }

    @Override
    public final void populate(Object obj) {
        DisplayItem displayItem = (DisplayItem) obj;
        Item item = displayItem.getItem();

        if (item != null && !displayItem.hasExpiry()) {

            GameState gameState = GameState.getInstance();
            PlayerStats ps = gameState.player;
            String itemType = item.mType;
            // A category that is missing from the map gives null, which is treated like true: the
            // arrows are then decided by comparing stats.
            Boolean capReached = ps.capReachedByCategory.get(itemType);
            // a flag explicitly false for the category shows the arrows for any positive stat
            boolean showArrow = capReached != null ? !capReached : false;

            if (showArrow) {
                ViewUtils2.setVisibility(this.attackArrow, item.mAttack > 0 ? View.VISIBLE : View.GONE);
                ViewUtils2.setVisibility(this.defenseArrow, item.mDefense > 0 ? View.VISIBLE : View.GONE);
            } else {
                // The sample holds the item's id, attack and defense; min is compared as attack
                // and max as defense below.
                Metrics.Sample sample = new Metrics.Sample();
                sample.count = item.mId;
                sample.min = item.mAttack;
                sample.max = item.mDefense;
                Long equippedAttack = ps.attackByCategory.get(itemType);
                // A category with no stored attack counts as 0, so any positive item attack shows
                // the arrow. For example, stored 40 against item attack 50 shows it, but 50
                // against 50 does not.
                long mobAttack = equippedAttack != null ? equippedAttack : 0;
                boolean shouldShowAttackUpArrow = mobAttack < sample.min;
                Long equippedDefense = ps.defenseByCategory.get(itemType);
                // Defense follows the same rule: stored 20 against item defense 25 shows the
                // defense arrow.
                long defenseAttack = equippedDefense != null ? equippedDefense : 0;
                boolean shouldShowDefenseUpArrow = defenseAttack < sample.max;
                ViewUtils2.setVisibility(this.attackArrow, shouldShowAttackUpArrow ? View.VISIBLE : View.GONE);
                ViewUtils2.setVisibility(this.defenseArrow, shouldShowDefenseUpArrow ? View.VISIBLE : View.GONE);
            }
        } else {
            ViewUtils2.setVisibility(this.attackArrow, View.GONE);
            ViewUtils2.setVisibility(this.defenseArrow, View.GONE);
        }
    }
}
