/*
 * Shows a modal hero-equip promotion built from the hero_equip_promo layout. Close dismisses it.
 * The equip button opens ProfileTabActivity with the startingTab extra set to 2 and then
 * dismisses. The reward area previews the first item whose type fits any hero equip slot and hides
 * itself when there is none.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.talveren.rpgplus.game.activities.profile.ProfileTabActivity;

public final class HeroEquipPromoDialog extends BaseDialog {

    /**
     * The private constructor makes this factory the only way to obtain the dialog.
     */
    public static HeroEquipPromoDialog create(Context context) {
        return new HeroEquipPromoDialog(context);
    }

    private HeroEquipPromoDialog(Context context) {
        super(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hero_equip_promo"), context, WindowFlag.MODAL);

        View close = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        TextView equipNow = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "equip_button"));

        close.setOnClickListener(new CloseClickListener(this));
        equipNow.setText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "equip_now"));
        equipNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                // A null view context skips the launch, but the dialog is still dismissed.
                if (context != null) {
                    Intent intent = new Intent();
                    intent.setClass(context, ProfileTabActivity.class);
                    intent.putExtra("jp.talveren.rpgplus.extras.startingTab", 2);
                    context.startActivity(intent);
                }
                dismiss();
            }
        });

        View rewardItemView = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "reward_item_view"));

        // The set collapses slots that share an item type, so each type is requested once.
        Set<String> availableSlots = new HashSet<String>();
        for (Slot slot : HeroEquipHelper.HERO_EQUIP_SLOTS.values()) {
            availableSlots.add(slot.allowedItemType);
        }

        List<DisplayItem> items = HeroEquipHelper.getItemsByTypes(availableSlots);
        if (items != null && !items.isEmpty()) {
            // Only the first returned item is previewed. Its card populator comes from
            // HeroEquipHelper.
            DisplayItem rewardItem = items.get(0);
            HeroEquipHelper.createCardPopulator().createCardPopulator(rewardItemView).populate(rewardItem);
        } else {
            // INVISIBLE, rather than GONE, keeps the preview's space in the layout.
            rewardItemView.setVisibility(View.INVISIBLE);
        }
    }
}
