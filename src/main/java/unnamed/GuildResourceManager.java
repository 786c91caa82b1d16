/*
 * Keeps one shared table of guild resource amounts keyed by string id, filled wholesale by
 * updateResources and read through getAmount and its formatted and item-number variants. It also
 * picks an item's icon: a bundled cash drawable for a null item, and a store image loaded by path
 * for any other item.
 */
package unnamed;

import com.lorsarix.crimecity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.GuildResources;
import jp.talveren.rpgplus.data.databaserow.Item;

public final class GuildResourceManager {

    private static final GuildResourceManager INSTANCE = new GuildResourceManager();
    public static final int MONEY_RESOURCE_ID = 0;
    public static final Item MONEY_ITEM = null;
    private Map<String, GuildResources> resourcesById;

    private GuildResourceManager() {
        resourcesById = new HashMap<String, GuildResources>();
    }

    public static GuildResourceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Because MONEY_ITEM is null, a null item takes the cash branch, so ImagePaths is never called
     * with null.
     */
    public static void setItemIcon(RPGPlusAsyncImageView imageView, Item item) {
        if (item == MONEY_ITEM) {
            imageView.setImageResource(R.drawable.icon_cash_big);
        } else {
            String iconPath = ImagePaths.storeImagePath(item);
            imageView.loadPath(iconPath);
        }
    }

    /**
     * A null list leaves the previous table untouched; otherwise the table is rebuilt from
     * scratch, and a repeated mId keeps the last entry.
     */
    public final void updateResources(List<GuildResources> resourcesList) {
        if (resourcesList != null) {
            resourcesById.clear();
            for (GuildResources resources : resourcesList) {
                resourcesById.put(resources.mId, resources);
            }
        }
    }

    public final long getAmount(String resourceId) {
        GuildResources resources = resourcesById.get(resourceId);
        // Unknown ids read as zero rather than failing.
        return resources != null ? resources.mResourceAmount : 0;
    }

    public final String getFormattedAmount(String resourceId) {
        long amount = getAmount(resourceId);
        return NumberFormatter.formatShortNumber(amount);
    }

    public final long getResourceAmount(String resourceId, int itemId) {
        // Any id other than "money" is set aside for "item" plus the item number, so itemId 42
        // looks up "item42".
        return resourceId.equals("money")?this.getAmount(resourceId):this.getAmount("item" + (long) itemId);
    }

}
