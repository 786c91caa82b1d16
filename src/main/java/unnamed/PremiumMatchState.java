/*
 * Holds the current war multiplier in one shared instance and maps each known war type to its
 * title, ticker text and icon resources. The maps are filled once at class load from resource
 * names. isKnownWarType must be true before getLargeIconResId or the ticker lookups run, because
 * they read currentWar and unbox a map value. PREMIUM_MATCH_UPDATED and its IntentFilter give one
 * shared action name for match-update broadcasts.
 */
package unnamed;

import android.content.IntentFilter;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public final class PremiumMatchState {
    public static final String PREMIUM_MATCH_UPDATED = "premiumMatchUpdated";
    public static final IntentFilter PREMIUM_MATCH_UPDATED_INTENT_FILTER;
    /**
     * Keeps at most two decimals and drops trailing zeros, e.g. 3.0 formats as "3".
     */
    public static final DecimalFormat POINT_MULTIPLIER_FORMATTER = new DecimalFormat("#.##");
    private static final PremiumMatchState INSTANCE = new PremiumMatchState();

    public static final Map<String, Integer> TITLE_RES_BY_TYPE;

    private static final Map<String, Integer> ICON_LG_BY_TYPE;
    static final Map<String, Integer> TICKER_RES_BY_TYPE;
    static final Map<String, Integer> ICON_SM_BY_TYPE;

    static {
        PREMIUM_MATCH_UPDATED_INTENT_FILTER = new IntentFilter(PREMIUM_MATCH_UPDATED);

        // Only this map is checked by isKnownWarType, so a new type added here must also go into
        // the other three maps.
        TITLE_RES_BY_TYPE = new HashMap<>();
        TITLE_RES_BY_TYPE.put(WarPointMultiplier.PREMIUM, ResourceLookup.getResourceId(ResourceLookup.stringClass, "premium_match_announcement_title"));
        TITLE_RES_BY_TYPE.put(WarPointMultiplier.LEGENDARY, ResourceLookup.getResourceId(ResourceLookup.stringClass, "legendary_match_announcement_title"));
        TITLE_RES_BY_TYPE.put(WarPointMultiplier.EPIC, ResourceLookup.getResourceId(ResourceLookup.stringClass, "epic_match_announcement_title"));

        ICON_LG_BY_TYPE = new HashMap<>();
        ICON_LG_BY_TYPE.put(WarPointMultiplier.PREMIUM, ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_premium_lg"));
        ICON_LG_BY_TYPE.put(WarPointMultiplier.LEGENDARY, ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_legendary_lg"));
        ICON_LG_BY_TYPE.put(WarPointMultiplier.EPIC, ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_epic_lg"));

        TICKER_RES_BY_TYPE = new HashMap<>();
        TICKER_RES_BY_TYPE.put(WarPointMultiplier.PREMIUM, ResourceLookup.getResourceId(ResourceLookup.stringClass, "premium_match_ticker_snippet"));
        TICKER_RES_BY_TYPE.put(WarPointMultiplier.LEGENDARY, ResourceLookup.getResourceId(ResourceLookup.stringClass, "legendary_match_ticker_snippet"));
        TICKER_RES_BY_TYPE.put(WarPointMultiplier.EPIC, ResourceLookup.getResourceId(ResourceLookup.stringClass, "epic_match_ticker_snippet"));

        ICON_SM_BY_TYPE = new HashMap<>();
        ICON_SM_BY_TYPE.put(WarPointMultiplier.PREMIUM, ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_premium_sm"));
        ICON_SM_BY_TYPE.put(WarPointMultiplier.LEGENDARY, ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_legendary_sm"));
        ICON_SM_BY_TYPE.put(WarPointMultiplier.EPIC, ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_epic_sm"));
    }

    /**
     * The current war multiplier in effect
     */
    public WarPointMultiplier currentWar = null;
    public boolean premiumMatchActive = false;

    private PremiumMatchState() {
        // Prevent instantiation
    }

    public static PremiumMatchState getInstance() {
        return INSTANCE;
    }

    /**
     * Call only when isKnownWarType is true: with a null currentWar or an unmapped type, unboxing
     * the missing value throws a NullPointerException.
     */
    public final int getLargeIconResId() {
        return ICON_LG_BY_TYPE.get(currentWar.warType);
    }

    /**
     * False for a null currentWar; otherwise true only for the three types mapped above, matched
     * case-sensitively, so "premium" is unknown.
     */
    public final boolean isKnownWarType() {
        return currentWar == null ? false : TITLE_RES_BY_TYPE.containsKey(currentWar.warType);
    }

}
