package jp.talveren.rpgplus.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * Manager class to cache some consumable data.
 */

public final class ConsumableManager
{
    /**
     * This array is sorted in place at class load, so its order does not match the order in the
     * source.
     */
    public static final String[] TYPES = new String[] {
            "energy",       // Consumable Energy.
            "raidbosshealth",   // Raid Boss Health.
            "epicbosshealth",   // Epic Boss Health.
            "hcb_health",   // Hard Core Boss Health.
            "wdhealth",
            "stamina",      // Consumable Stamina.
            "neighbor",     // Mafia
            "guild_currency",   // Brick
            };
    static
    {
        // Sorted so that isConsumable can use a binary search.
        Arrays.sort(TYPES);
    }

    /**
     * Whether or not the type is one of the known consumable types.
     *
     * @param typeToCheck string identifier of the consumable
     * @return whether or not the type is a consumable type.
     */
    public static boolean isConsumable(String typeToCheck)
    {
        // Relies on TYPES being sorted. Adding an entry without re-sorting would break the lookup.
        return Arrays.binarySearch(TYPES, typeToCheck) >= 0;
    }

    /**
     * Whether or not the consumable type is used for refilling boss health.
     *
     * @param typeToCheck string identifier of the consumable
     * @return whether or not the consumable type is used for refilling boss health.
     */
    public static boolean isHealthRefill(String typeToCheck)
    {
        return "raidbosshealth".equals(typeToCheck) ||
                "epicbosshealth".equals(typeToCheck) ||
                "wdhealth".equals(typeToCheck) ||
                "hcb_health".equals(typeToCheck);
    }

    private final Map<String, Item> itemMap = new HashMap<String, Item>();

    /**
     * Initializes the ConsumableCache from a DatabaseAdapter.
     *
     * @param adapter Database adapter to read Consumable data from.
     */
    public final void initialize(DatabaseAdapter adapter)
    {
        // A null adapter leaves the cache empty. If two items share a type, the last one read
        // wins.
        if (adapter != null)
        {
            for (Item item :
                    RPGPlusApplication.getCustomDatabaseTable().getConsumables(adapter))
            {
                itemMap.put(item.mType, item);
            }
        }
    }

    /**
     * Returns null when the type is absent or initialize has not run.
     */
    public final Item get(String type)
    {
        return itemMap.get(type);
    }

    /**
     * @return A <em>copy</em> of the list of all Consumable items.
     */
    public final List<Item> getAll()
    {
        return new ArrayList<Item>(itemMap.values());
    }

    public final Item getEnergy()
    {
        return itemMap.get("energy");
    }

    public final Item getStamina()
    {
        return itemMap.get("stamina");
    }

    public final Item getRaidBossHealthRefill()
    {
        return itemMap.get("raidbosshealth");
    }

    public final Item getEpicBossHealthRefill()
    {
        return itemMap.get("epicbosshealth");
    }

    public final Item getHardCoreBossHealthRefill()
    {
        return itemMap.get("hcb_health");
    }

    public final Item getWDHealthRefill()
    {
        return itemMap.get("wdhealth");
    }

    public final Item getMafia()
    {
        return itemMap.get("neighbor");
    }

    public final Item getBrick()
    {
        return itemMap.get("guild_currency");
    }
}
