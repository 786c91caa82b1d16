/*
 * Holds one scratcher entry as five server values, filled by Jackson through the annotations, by
 * the JsonNode constructor, or rebuilt from an Android Parcel. writeToParcel and the private
 * Parcel constructor must write and read the fields in the same order (id, item id, quantity,
 * type, matches), because a Parcel stores values without names. The static helper turns a type
 * string into a CurrencyItem.
 */
package jp.talveren.rpgplus.common.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import unnamed.CurrencyItem;

/**
 * Wrapper for a scratcher item.
 */
public class ScratcherItem implements Parcelable {
    // Values coming from the server
    @JsonProperty("id")
    public int scratcherItemId;
    @JsonProperty("item_id")
    public int itemId;
    @JsonProperty("quantity")
    public int quantity;
    @JsonProperty("type")
    public String type;
    @JsonProperty("num_matches")
    public int numMatches;

    /**
     * Item type used by the scratcher to identify a respect item.
     */
    public static final String TYPE_RESPECT = "respect";

    /**
     * Android looks up this static CREATOR field to rebuild instances; createFromParcel hands the
     * Parcel to the private constructor, and newArray only allocates an empty array of the
     * requested size.
     */
    public static final Parcelable.Creator<ScratcherItem> CREATOR = new Parcelable.Creator<ScratcherItem>() {
        @Override
        public ScratcherItem createFromParcel(Parcel source) {
            return new ScratcherItem(source);
        }

        @Override
        public ScratcherItem[] newArray(int size) {
            return new ScratcherItem[size];
        }
    };

    public ScratcherItem() {
    }

    // De-serialization constructor
    public ScratcherItem(JsonNode jsonicle) {
        // A null or JSON-null node skips every read, so the ints stay 0 and type stays null.
        if (jsonicle != null && !jsonicle.isNull()) {
            scratcherItemId = JsonParserSupport.getInt("id", jsonicle);
            itemId = JsonParserSupport.getInt("item_id", jsonicle);
            quantity = JsonParserSupport.getInt("quantity", jsonicle);
            type = JsonParserSupport.getString("type", jsonicle);
            numMatches = JsonParserSupport.getInt("num_matches", jsonicle);
        }
    }

    // Parcelable interface

    private ScratcherItem(Parcel in) {
        // This order must match writeToParcel exactly; swapping two reads, such as itemId and
        // quantity, silently exchanges their values.
        this.scratcherItemId = in.readInt();
        this.itemId = in.readInt();
        this.quantity = in.readInt();
        this.type = in.readString();
        this.numMatches = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.scratcherItemId);
        dest.writeInt(this.itemId);
        dest.writeInt(this.quantity);
        dest.writeString(this.type);
        dest.writeInt(this.numMatches);
    }

    // public interface

    /**
     * Create a {@link CurrencyItem} based on the given type.
     */
    public static CurrencyItem createVirtualCurrencyItem(String type) {
        // When type equals "respect", fromType receives the constant; otherwise it receives type
        // itself, so in both cases the string passed is equal to type.
        return TYPE_RESPECT.equals(type) ? CurrencyItem.fromType(TYPE_RESPECT) : CurrencyItem.fromType(type);
    }
}
