/*
 * Fills the inherited profile inventory screen with the items of the neighbor held in the game
 * session, reading that neighbor again on each load instead of keeping it.
 */
package jp.talveren.rpgplus.game.activities.mafia;

import android.os.Bundle;

import java.util.ArrayList;

import jp.talveren.rpgplus.data.NeighborInfo;
import jp.talveren.rpgplus.game.activities.profile.ProfileInventoryActivity;

import unnamed.GameSessionManager;

public class MaifaProfileInventoryActivity extends ProfileInventoryActivity {
    @Override
    public void onCreate(Bundle savedBundleInstance) {
        super.onCreate(savedBundleInstance);
        NeighborInfo neighbor = GameSessionManager.getInstance().neighbor;
        if (neighbor != null) {
            loadInventory(neighbor, neighbor.mNeighborItems, neighbor.neighborVariableItems);
        }
    }

    @Override
    protected final void loadItems() {
        NeighborInfo neighbor = GameSessionManager.getInstance().neighbor;
        // With no neighbor in the session an empty list is shown, so the screen stays blank rather
        // than failing.
        showItems(neighbor != null ? getItemsForCategory(selectedButtonId, neighbor.fillNullValue()) : new ArrayList());
    }
}
