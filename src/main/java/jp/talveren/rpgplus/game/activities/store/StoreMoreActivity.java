/*
 * Supplies exactly two store buttons, decorations and expansion, each pairing an image path with a
 * click listener built around this activity.
 */
package jp.talveren.rpgplus.game.activities.store;

import java.util.ArrayList;
import java.util.List;

import unnamed.StoreDecorationsClickListener;
import unnamed.StoreExpansionClickListener;

public class StoreMoreActivity extends StoreActivity {

    @Override
    public List<StoreMenuItem> getButtonInfoList() {
        // Capacity matches the two items added.
        List<StoreMenuItem> infoList = new ArrayList<StoreMenuItem>(2);
        infoList.add(new StoreMenuItem("drawable/buttonstore_decorations.png", new StoreDecorationsClickListener(this)));
        infoList.add(new StoreMenuItem("drawable/buttonstore_expansion.png", new StoreExpansionClickListener(this)));
        return infoList;
    }
}
