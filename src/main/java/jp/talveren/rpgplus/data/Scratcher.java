/*
 * Scratch card record that Jackson reads from server JSON and that is passed between Android
 * components as a Parcelable. writeToParcel and the private Parcel constructor must write and read
 * the same fields in the same order, or the values land in the wrong fields. mIsFree has no JSON
 * key of its own but still travels through the parcel.
 */
package jp.talveren.rpgplus.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Arrays;

public class Scratcher implements Parcelable {

    @JsonProperty("id")
    public int                mId;

    @JsonProperty("unique_id")
    public int                mUniquId;

    @JsonProperty("scratcher_reward_id")
    public int                mScratcherRewardID;

    @JsonProperty("scratcher_level")
    public int                mLevel;

    @JsonProperty("scratcher_combo")
    public ArrayList<String>  mScratcherCombo;

    @JsonProperty("base_cache_key")
    public String             mBaseCacheKey;

    @JsonProperty("gold_cost")
    public int                mGoldCost;

    public boolean            mIsFree;

    public Scratcher() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mId);
        out.writeInt(mUniquId);
        out.writeInt(mScratcherRewardID);
        out.writeInt(mLevel);
        // Written between the level and the cache key; the constructor reads it at the same point.
        out.writeStringList(mScratcherCombo);
        out.writeString(mBaseCacheKey);
        out.writeInt(mGoldCost);
        // Written as a one-element array; the constructor reads it back into an array of length 1,
        // and the two lengths must match.
        out.writeBooleanArray(new boolean[] { mIsFree });
    }

    /**
     * Parcelable needs this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<Scratcher> CREATOR = new Creator<Scratcher>() {

                                                       @Override
                                                       public Scratcher[] newArray(int size) {
                                                           return new Scratcher[size];
                                                       }

                                                       @Override
                                                       public Scratcher createFromParcel(Parcel source) {
                                                           return new Scratcher(source);
                                                       }
                                                   };

    private Scratcher(Parcel in) {
        mId = in.readInt();
        mUniquId = in.readInt();
        mScratcherRewardID = in.readInt();
        mLevel = in.readInt();
        // readStringList fills a list that already exists, so the list is allocated first.
        mScratcherCombo = new ArrayList<String>();
        in.readStringList(mScratcherCombo);
        mBaseCacheKey = in.readString();
        mGoldCost = in.readInt();
        boolean[] isFreeArray = new boolean[1];
        Arrays.fill(isFreeArray, false);
        in.readBooleanArray(isFreeArray);
        mIsFree = isFreeArray[0];
    }

}
