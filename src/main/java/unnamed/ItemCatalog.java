/*
 * Keeps purchases and SKU details in two maps keyed by string, both created empty. It can list the
 * sku of every purchase whose itemType matches a given group.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ItemCatalog
{
    public Map<String, Purchase> purchaseMap;
    public Map<String, SkuDetails> skuDetailsMap;

    public ItemCatalog()
    {
        this.purchaseMap = new HashMap<String, Purchase>();
        this.skuDetailsMap = new HashMap<String, SkuDetails>();
    }

    /**
     * Get the ids of all purchases whose type equals the given group.
     */
    public final List<String> getIdsForGroup(String group)
    {
        List<String> ids = new ArrayList<String>();
        // Walks only the purchase map; the SKU-details map plays no part here.
        for (Purchase purchase : this.purchaseMap.values()) {
            // Calls equals on each purchase's itemType, so every stored purchase needs a non-null
            // itemType. The result follows the HashMap's iteration order, which is not fixed.
            if (purchase.itemType.equals(group)) {
                ids.add(purchase.sku);
            }
        }
        return ids;
    }
}
