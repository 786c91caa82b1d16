/*
 * Describes a character's appearance as a gender label plus body, hair, top and bottom names,
 * built from a Gender and strings, from OutfitOption rows, from a comma-separated cache key, or
 * from JSON. The constructors store the text "null" for a missing hair value, and the OutfitOption
 * form does so for every missing part, so those fields hold a string rather than Java null.
 * setOutfitOption swaps one part by its type, and toString prints the parts in gender, body, hair,
 * top, bottom order.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;

import unnamed.Gender;

public class PlayerOutfit implements Serializable, RPGJsonStreamParser {
	private static final long	serialVersionUID	= 1L;
	private static final String	TAG					= PlayerOutfit.class.getSimpleName();

	/**
	 * Sent under "_explicitType"; parse has no branch for that key, so the value stays this
	 * default after a stream parse.
	 */
	@JsonProperty("_explicitType") public String	mExplicitType		= "outfits.PlayerOutfit";
	@JsonProperty("gender") public String		mGender;
	@JsonProperty("body") public String			mBody;
	@JsonProperty("top") public String			mTop;
	@JsonProperty("bottom") public String		mBottom;
	@JsonProperty("hair") public String			mHair;

	public PlayerOutfit() {
	}
	
	public PlayerOutfit(Gender gender, String mBody, String mHair, String mTop, String mBottom) {
		super();
		// A null gender throws NullPointerException here.
		this.mGender = gender.label;
		this.mBody = mBody;
		this.mTop = mTop;
		this.mBottom = mBottom;
		// A null or empty hair becomes the text "null"; body, top and bottom are kept as given,
		// null included.
		if (mHair != null && mHair.length() != 0) {
			this.mHair = mHair;
		} else {
			this.mHair = "null";
		}
		
	}

	public PlayerOutfit(Gender gender, OutfitOption base, OutfitOption hair, OutfitOption top, OutfitOption bottom) {
		this.mGender = gender.label;
		// Each missing option is stored as the text "null", not Java null.
		this.mBody = (base != null) ? base.mName : "null";
		this.mHair = (hair != null) ? hair.mName : "null";
		this.mTop = (top != null) ? top.mName : "null";
		this.mBottom = (bottom != null) ? bottom.mName : "null";
	}
	
	/**
	 * Builds an outfit from a comma-separated base cache key (gender, body, hair, top, bottom)
	 */
	public PlayerOutfit(String outfitBaseCacheKey) {
		if (outfitBaseCacheKey != null) {
			// split drops trailing empty parts, so "male,body1,,top2" gives four parts with hair
			// "null", and "male,body1" leaves top and bottom null; a null key leaves every part
			// null, hair included.
			String[] args = outfitBaseCacheKey.split(",");
			if (args.length > 0) {
				this.mGender = args[0];
			}
			if (args.length > 1) {
				this.mBody = args[1];
			}
			if (args.length > 2 && (args[2] != null && args[2].length() != 0)) {
				this.mHair = args[2];
			} else {
				this.mHair = "null";
			}
			if (args.length > 3) {
				this.mTop = args[3];
			}
			if (args.length > 4) {
				this.mBottom = args[4];
			}
		}
	}
	
	public void setOutfitOption(OutfitOption option) {
		// Needs a non-null mType; a type other than the four listed leaves the outfit unchanged.
		if (option.mType.equals("top")) {
			this.mTop = option.mName;
		} else if (option.mType.equals("bottom")) {
			this.mBottom = option.mName;
		} else if (option.mType.equals("hair")) {
			this.mHair = option.mName;
		} else if (option.mType.equals("body")) {
			this.mBody = option.mName;
		}
	}
	
	@Override
	public String toString() {
		return "[PlayerOutfit " + mGender + ", " + mBody + ", " + mHair + ", " + mTop + ", " + mBottom + "]";
	}

	 @Override
    public void parse(JsonParser parser) throws IOException {
        // Reads only the five appearance keys; every other key is logged and skipped.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            parser.nextToken();

            if ("gender".equals(fieldName)) {
            	mGender = parser.getText();
            } else if ("body".equals(fieldName)) {
            	mBody = parser.getText();
            } else if ("top".equals(fieldName)) {
            	mTop = parser.getText();
            } else if ("bottom".equals(fieldName)) {
            	mBottom = parser.getText();
            } else if ("hair".equals(fieldName)) {
            	mHair = parser.getText();
            } else {
                JsonParserSupport.logUnusedField(fieldName, TAG);
                parser.skipChildren();
            }

        }
    }

}
