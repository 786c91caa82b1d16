/*
 * Marks a card with an overlay when its item is the one the hero has equipped in the matching
 * slot; otherwise the overlay stays hidden as INVISIBLE.
 */
package unnamed;

import android.view.View;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class EquippedItemOverlayPopulator extends AbstractCardPopulator {

    private final View equippedOverlay;

    public EquippedItemOverlayPopulator(View v) {
        super(v);
        this.equippedOverlay = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "equipped_item_overlay"));
    }

    @Override
    public final void populate(Object obj) {
        DisplayItem displayItem = (DisplayItem) obj;

        // The item's priority is used as the slot key. An empty slot, or a different item id in
        // that slot, leaves the overlay invisible.
        DisplayItem equippedItem = HeroEquipHelper.getHeroEquipment().getEquippedItemBySlot(displayItem.priority);
        if (equippedItem != null && equippedItem.getItem() != null && equippedItem.getItem().mId == displayItem.getItem().mId) {
            ViewUtils2.setVisibility(this.equippedOverlay, View.VISIBLE);
        } else {
            ViewUtils2.setVisibility(this.equippedOverlay, View.INVISIBLE);
        }
    }
}
