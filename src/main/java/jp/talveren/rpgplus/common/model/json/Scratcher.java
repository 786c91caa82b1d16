/*
 * Holds the settings of one scratcher: its id, name, cache keys, start date, duration in hours,
 * gold, respect and money costs, and size. It is filled by Jackson binding, by the JsonNode
 * constructor through JsonParserSupport, or from a Parcel. writeToParcel writes the fields in
 * exactly the order the Parcel constructor reads them.
 */
package jp.talveren.rpgplus.common.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Date;

public class Scratcher implements Parcelable {

    @JsonProperty("id")
    public int scratcherId;

    /**
     * The string fields and startDate have non-null defaults, so a node without those keys still
     * leaves usable values.
     */
    @JsonProperty("name")
    public String name = "";

    @JsonProperty("base_cache_key")
    public String baseCacheKey = "";

    @JsonProperty("start_date")
    public Date startDate = new Date(0);

    @JsonProperty("duration_hours")
    public long duration;

    @JsonProperty("gold_cost")
    public int goldCost;

    @JsonProperty("respect_cost")
    public int respectCost;

    @JsonProperty("money_cost")
    public int moneyCost;

    @JsonProperty("scratcher_size")
    public int scratcherSize;

    @JsonProperty("flavor_cache_key")
    public String flavorCacheKey = "";

    public Scratcher() {
    }

    public Scratcher(JsonNode jsonNode) {
        if (jsonNode != null && !jsonNode.isNull()) {
            this.scratcherId = JsonParserSupport.getInt("id", jsonNode);
            // The has checks keep the defaults when a key is absent; a key that is present but
            // holds JSON null still sets name to null through getString.
            if (jsonNode.has("name")) this.name = JsonParserSupport.getString("name", jsonNode);
            if (jsonNode.has("base_cache_key")) this.baseCacheKey = JsonParserSupport.getString("base_cache_key", jsonNode);
            // getDate gives new Date(0) for a JSON null, so startDate stays non-null whenever
            // start_date is present.
            if (jsonNode.has("start_date")) this.startDate = JsonParserSupport.getDate("start_date", jsonNode);
            // The numeric fields use the getters directly, and these give 0 for absent or null
            // keys.
            this.duration = JsonParserSupport.getLong("duration_hours", jsonNode);
            this.goldCost = JsonParserSupport.getInt("gold_cost", jsonNode);
            this.respectCost = JsonParserSupport.getInt("respect_cost", jsonNode);
            this.moneyCost = JsonParserSupport.getInt("money_cost", jsonNode);
            this.scratcherSize = JsonParserSupport.getInt("scratcher_size", jsonNode);
            if (jsonNode.has("flavor_cache_key")) this.flavorCacheKey = JsonParserSupport.getString("flavor_cache_key", jsonNode);
        } else {
            // Sets the same epoch date as the field initializer when the node is null.
            this.startDate = new Date(0);
        }
    }

    public static final Creator<Scratcher> CREATOR = new Creator<Scratcher>() {
        @Override
        public final Scratcher createFromParcel(Parcel in) {
            return new Scratcher(in);
        }

        @Override
        public final Scratcher[] newArray(int size) {
            return new Scratcher[size];
        }
    };

    private Scratcher(Parcel in) {
        this.scratcherId = in.readInt();
        this.name = in.readString();
        this.baseCacheKey = in.readString();
        // The date travels as a Serializable object, which lets a null date round-trip as null.
        this.startDate = (Date) in.readSerializable();
        this.duration = in.readLong();
        this.goldCost = in.readInt();
        this.respectCost = in.readInt();
        this.moneyCost = in.readInt();
        this.scratcherSize = in.readInt();
        this.flavorCacheKey = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.scratcherId);
        out.writeString(this.name);
        out.writeString(this.baseCacheKey);
        out.writeSerializable(this.startDate);
        out.writeLong(this.duration);
        out.writeInt(this.goldCost);
        out.writeInt(this.respectCost);
        out.writeInt(this.moneyCost);
        out.writeInt(this.scratcherSize);
        out.writeString(this.flavorCacheKey);
    }
}
