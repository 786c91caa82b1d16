/*
 * Carries a scratcher item id, combo strings, an item list, a cache key and a nested Scratcher. It
 * is bound from JSON through the annotations and passed between Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor must handle the same fields in the
 * same order, because a Parcel carries no field names.
 */
package jp.talveren.rpgplus.common.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class PlayerScratcher implements Parcelable {

    @JsonProperty("scratcher_item_id")
    public int scratcherItemId;

    @JsonProperty("scratcher_combo")
    public ArrayList<String> scratcherCombo;

    /**
     * Starts as an empty list so the Parcel constructor can read into it with readList.
     */
    @JsonProperty("scratcher_items")
    public ArrayList<ScratcherItem> scratcherItems = new ArrayList<ScratcherItem>();
    
    @JsonProperty("base_cache_key")
    public String baseCacheKey;
    
    @JsonProperty("scratcher")
    public Scratcher scratcher;

    public PlayerScratcher() {
    }

    public static final Creator<PlayerScratcher> CREATOR = new Creator<PlayerScratcher>() {
        @Override
        public final PlayerScratcher createFromParcel(Parcel in) {
            return new PlayerScratcher(in);
        }

        @Override
        public final PlayerScratcher[] newArray(int size) {
            return new PlayerScratcher[size];
        }
    };

    private PlayerScratcher(Parcel in) {
        this.scratcherItemId = in.readInt();
        // readStringList fills an existing list, so one is created first.
        this.scratcherCombo = new ArrayList<String>();
        in.readStringList(scratcherCombo);
        this.baseCacheKey = in.readString();
        // The nested Scratcher is read with its own class loader; a null written by
        // writeParcelable comes back as null.
        this.scratcher = (Scratcher) in.readParcelable(Scratcher.class.getClassLoader());
        in.readList(this.scratcherItems, ScratcherItem.class.getClassLoader()); // scratcher_items != null
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.scratcherItemId);
        out.writeStringList(this.scratcherCombo);
        out.writeString(this.baseCacheKey);
        out.writeParcelable(this.scratcher, flags);
        out.writeList(this.scratcherItems); // scratcher_items != null
    }

}
