package jp.talveren.rpgplus.game.activities.store;

import java.util.ArrayList;
import java.util.List;

import unnamed.StoreDecorationsClickListener;
import unnamed.StoreExpansionClickListener;

public class StoreMoreActivity extends StoreActivity {

    @Override
    public List<ButtonInfo> getButtonInfoList() {
        // The More store page shows exactly two buttons: decorations first, then expansion.
        List<ButtonInfo> infoList = new ArrayList<ButtonInfo>(2);
        infoList.add(new ButtonInfo("drawable/buttonstore_decorations.png", new StoreDecorationsClickListener(this)));
        infoList.add(new ButtonInfo("drawable/buttonstore_expansion.png", new StoreExpansionClickListener(this)));
        return infoList;
    }
}
