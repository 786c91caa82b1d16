/*
 * Shows a rival's inventory from data held by GameSessionManager, preferring rivalOther and
 * falling back to rival, with the same order used for the first load and for every category
 * reload.
 */
package jp.talveren.rpgplus.game.activities.rivals;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.data.RivalInfo;
import jp.talveren.rpgplus.game.activities.profile.ProfileInventoryActivity;

import unnamed.GameSessionManager;

public class RivalProfileInventoryActivity extends ProfileInventoryActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RivalInfo rival = GameSessionManager.getInstance().rival;
        RivalInfo rivalOther = GameSessionManager.getInstance().rivalOther;
        if (rivalOther != null) {
            // When both are set rivalOther wins; when neither is, nothing is loaded here.
            loadInventory(rivalOther, rivalOther.mRivalItems, rivalOther.rivalVariableItems);
        } else if (rival != null) {
            loadInventory(rival, rival.mRivalItems, rival.rivalVariableItems);
        }
    }

    @Override
    protected final void loadItems() {
        RivalInfo rival = GameSessionManager.getInstance().rival;
        RivalInfo rivalOther = GameSessionManager.getInstance().rivalOther;
        List items;
        if (rivalOther != null) {
            // selectedButtonId chooses the category, and the items are drawn from the chosen
            // rival's fillNullValue result.
            items = getItemsForCategory(selectedButtonId, rivalOther.fillNullValue());
        } else if (rival != null) {
            items = getItemsForCategory(selectedButtonId, rival.fillNullValue());
        } else {
            // With no rival data the view still receives an empty list, so showItems runs on every
            // path.
            items = new ArrayList();
        }
        showItems(items);
    }
}
