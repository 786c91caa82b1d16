/*
 * Fills the shared inventory grid from the category lists that GuildProfileActivity sorted into
 * RivalSession's rival info, choosing the list by the selected toggle button.
 */
package jp.talveren.rpgplus.game.activities.faction;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.game.activities.profile.ProfileInventoryActivity;

import unnamed.PlayerItemEntry;
import unnamed.RivalSession;

public class GuildProfileInventoryActivity extends ProfileInventoryActivity {
    @Override
    protected final void loadItems() {
        // Stays null when there is no rival info or the button id matches no case, which leaves
        // the grid empty.
        List<PlayerItemEntry> items = null;
        if (RivalSession.getInstance().rivalInfo != null) {
            switch (selectedButtonId) {
                case R.id.guns_togglebutton:
                    // Each case copies the category list, so the loop below works on a snapshot,
                    // not on the list stored in rivalInfo.
                    items = new ArrayList<PlayerItemEntry>(RivalSession.getInstance().rivalInfo.mGuns);
                    break;
                case R.id.melee_togglebutton:
                    items = new ArrayList<PlayerItemEntry>(RivalSession.getInstance().rivalInfo.mMelee);
                    break;
                case R.id.explosives_togglebutton:
                    items = new ArrayList<PlayerItemEntry>(RivalSession.getInstance().rivalInfo.mExplosives);
                    break;
                case R.id.armor_togglebutton:
                    items = new ArrayList<PlayerItemEntry>(RivalSession.getInstance().rivalInfo.mArmor);
                    break;
                case R.id.vehicles_togglebutton:
                    items = new ArrayList<PlayerItemEntry>(RivalSession.getInstance().rivalInfo.mVehicles);
                    break;
                case R.id.loot_togglebutton:
                    items = new ArrayList<PlayerItemEntry>(RivalSession.getInstance().rivalInfo.mLoot);
                    break;
            }
        }
        // Notification is held back during the clear and the adds, then sent once by
        // notifyDataSetChanged below.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        if (items != null && items.size() > 0) {
            for (PlayerItemEntry item : items) {
                adapter.add(item);
            }
        }
        adapter.notifyDataSetChanged();
        itemGrid.invalidate();
    }
}
