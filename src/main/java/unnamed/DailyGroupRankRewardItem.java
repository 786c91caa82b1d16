/*
 * Holds one reward row's display data: a name, a quantity and an icon source. The constructor used
 * decides whether iconUrl or icon is set, and the other is left null.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class DailyGroupRankRewardItem {
    public final String name;
    public final String iconUrl;
    public final Drawable icon;
    public final long quantity;

    public DailyGroupRankRewardItem(String name, String pIconUrl, long quantity) {
        this.name = name;
        this.iconUrl = pIconUrl;
        this.icon = null;
        this.quantity = quantity;
    }

    public DailyGroupRankRewardItem(String name, Drawable pIcon, long quantity) {
        this.name = name;
        this.iconUrl = null;
        this.icon = pIcon;
        this.quantity = quantity;
    }
}
