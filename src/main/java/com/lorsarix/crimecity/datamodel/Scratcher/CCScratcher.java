/*
 * Holds one scratcher entry mapped from JSON by the Jackson field names, and lets Android pass it
 * between components as a Parcelable. writeToParcel and the private Parcel constructor must stay
 * in lockstep. Both handle the same fields in the same order: four ints, the string list, the
 * cache key, the gold cost, then the free flag. A field added to or moved in one of them must be
 * changed the same way in the other, or every later value is read into the wrong field.
 */
package com.lorsarix.crimecity.datamodel.Scratcher;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCScratcher implements Parcelable {

	@JsonProperty("scratcher_combo")
	public ArrayList<String> mScratcherCombo;

	@JsonProperty("id")
	public int mId;
	@JsonProperty("unique_id")
	public int mUniquId;
	@JsonProperty("scratcher_reward_id")
	public int mScratcherRewardID;
	@JsonProperty("scratcher_level")
	public int mLevel;
	@JsonProperty("base_cache_key")
	public String mBaseCacheKey;
	@JsonProperty("gold_cost")
	public int mGoldCost;

	
	/**
	 * Has no JSON key, so it is set only by code or restored from a parcel.
	 */
	public boolean mIsFree;
	
	public CCScratcher() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mId);
		dest.writeInt(mUniquId);
		dest.writeInt(mScratcherRewardID);
		dest.writeInt(mLevel);
		dest.writeStringList(mScratcherCombo);
		dest.writeString(mBaseCacheKey);
		dest.writeInt(mGoldCost);
		// The flag travels as a one-element boolean array, and readBooleanArray needs an array of
		// the same length, so the constructor allocates exactly one slot.
		dest.writeBooleanArray(new boolean[] {mIsFree});
	}

	public static final Parcelable.Creator<CCScratcher> CREATOR = new Parcelable.Creator<CCScratcher>() {
		public CCScratcher createFromParcel(Parcel in) {
			return new CCScratcher(in);
		}

		public CCScratcher[] newArray(int size) {
			return new CCScratcher[size];
		}
	};

	private CCScratcher(Parcel parcel) {

		mId = parcel.readInt();
		mUniquId = parcel.readInt();
		mScratcherRewardID = parcel.readInt();
		mLevel = parcel.readInt();
		mScratcherCombo = new ArrayList<String>();
		parcel.readStringList(mScratcherCombo);
		mBaseCacheKey = parcel.readString();
		mGoldCost = parcel.readInt();

		boolean[] array = new boolean[1];
		Arrays.fill(array, false);
		parcel.readBooleanArray(array);
		mIsFree = array[0];
	}
}
