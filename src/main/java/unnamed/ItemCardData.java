package unnamed;

import java.util.ArrayList;

import jp.talveren.rpgplus.common.model.json.Scratcher;
import jp.talveren.rpgplus.common.model.json.ScratcherItem;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Crate;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.Prop;

/**
 * A card's data can come from a bundle flag, a crate or a scratcher. The getters check them in
 * a fixed order.
 */
public final class ItemCardData extends DisplayItem {
    protected String key;

    /**
     * The count starts at zero until it is set.
     */
    protected int count = 0;

    protected Crate crate;

    protected boolean acquired;

    public boolean bundle;

    public ItemCardData(Scratcher scratcherModel, ArrayList<ScratcherItem> scratcherItems) {
        super(scratcherModel, scratcherItems);
    }

    public ItemCardData(boolean isBundle) {
        // Chaining to the no-arg constructor leaves the crate and key null, so only the bundle
        // flag decides naming and icon.
        this();
        bundle = isBundle;
    }

    public ItemCardData() {
    }

    public ItemCardData(final Item item) {
        super(item);
    }

    public ItemCardData(final Building building) {
        // Passes a null item, so the card is built from the building alone.
        this(null, building);
    }

    public ItemCardData(final Crate crate) {
        this();
        this.crate = crate;
    }

    public ItemCardData(Prop prop) {
        super(null, prop);
    }

    public ItemCardData(final Item item, final Building building) {
        super(item, building);
    }

    public final Crate getCrate() {
        return crate;
    }

    public final void setCrate(final Crate crate) {
        this.crate = crate;
    }

    public final String getKey() {
        return key;
    }

    public final void setKey(final String key) {
        this.key = key;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(final int count) {
        this.count = count;
    }

    /** Marks a card whose item the player has just got for the first time. */
    public final void setAcquired(final boolean acquired) {
        this.acquired = acquired;
    }

    @Override
    public final String getName() {
        // The bundle flag takes precedence over both the crate and the scratcher. The name comes
        // from the tier pack event currently loaded, not from this object.
        if (bundle) {
            return GameState.getInstance().tierPackManager.event.name;
        }
        if (crate != null) {
            return crate.mName;
        }

        // Without a crate or scratcher, the name falls back to the parent class.
        return scratcher != null ? scratcher.name : super.getName();
    }

    @Override
    public final int getWeaponType() {
        if (bundle) {
            // Bundles always use the bundle HUD icon, whatever weapon type the parent reports.
            return ResourceLookup.getResourceId(ResourceLookup.drawableClass, "bundle_pack_hud_icon");
        }
        return super.getWeaponType();
    }

    @Override
    public final String getImageCacheKey() {
        // A crate with a cache key uses the store image path. Otherwise a scratcher key uses the
        // scratcher store path.
        if (crate != null && crate.mBaseCacheKey != null) {
            return ImagePaths.storeItemPath(crate.mBaseCacheKey);
        } else if (scratcher != null && scratcher.baseCacheKey != null) {
            return ImagePaths.scratcherStorePath(scratcher.baseCacheKey);
        } else {
            return super.getImageCacheKey();
        }
    }

    @Override
    public final boolean hasStats() {
        // Any crate counts as having stats, even when the parent would say it has none.
        if (crate != null) {
            return true;
        }
        return super.hasStats();
    }
}
