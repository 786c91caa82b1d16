/*
 * Describes an avatar's look as a gender plus four part names: body, hair, top and bottom. A
 * missing part is stored as the text "null". An outfit can be built from a comma-separated cache
 * key, from catalogue OutfitOption objects or from plain strings. The part names feed the asset
 * paths of the atlas getters and, through getOption, catalogue lookups by name and type. getRandom
 * picks a free in-store option of the same gender for each part.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.datamodelnew.OutfitOption;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbOutfitOption;
import com.lorsarix.framework.services.data.provider.Criteria;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCPlayerOutfit implements Serializable {
    private static final long serialVersionUID = 1L;

    public final static String MALE = "Male";
    public final static String FEMALE = "Female";

    @JsonProperty("_explicitType")
    public String mExplicitType = "outfits.PlayerOutfit";
    @JsonProperty("player_id")
    public String mPlayerID;
    @JsonProperty("version")
    public int mVersion;
    @JsonProperty("gender")
    public String mGender;
    @JsonProperty("body")
    public String mBody;
    @JsonProperty("hair")
    public String mHair;
    @JsonProperty("top")
    public String mTop;
    @JsonProperty("bottom")
    public String mBottom;

    public CCPlayerOutfit() {

    }

    /**
     * Key order is gender, body, hair, top, bottom. For example,
     * "Male,Asian,,LeatherJacket_Black,Pants_Blue" gives hair "null" because that part is empty.
     * String.split drops trailing empty parts, so a key such as "Male,Asian" leaves top and bottom
     * as null references.
     */
    public CCPlayerOutfit(String outfitCacheKey) {
        String[] parts = outfitCacheKey.split(",");
        if (parts.length > 0) {
            mGender = parts[0];
        }
        if (parts.length > 1) {
            mBody = parts[1];
        }
        if (parts.length > 2 && parts[2] != null && parts[2].length() != 0) {
            mHair = parts[2];
        } else {
            mHair = "null";
        }
        if (parts.length > 3) {
            mTop = parts[3];
        }
        if (parts.length > 4) {
            mBottom = parts[4];
        }
    }

    /**
     * Each null option becomes the text "null". The gender is stored as given.
     */
    public CCPlayerOutfit(String gender, OutfitOption body, OutfitOption hair, OutfitOption top, OutfitOption bottom) {
        mGender = gender;
        mBody = body != null ? body.mName : "null";
        mHair = hair != null ? hair.mName : "null";
        mTop = top != null ? top.mName : "null";
        mBottom = bottom != null ? bottom.mName : "null";
    }

    /**
     * Only hair gets the empty-or-null to "null" treatment; the other parts are stored as passed,
     * null included.
     */
    public CCPlayerOutfit(String gender, String body, String hair, String top, String bottom) {
        mGender = gender;
        mBody = body;
        mTop = top;
        mBottom = bottom;

        if (hair != null && hair.length() != 0) {
            mHair = hair;
        } else {
            mHair = "null";
        }
    }

    /**
     * The type must exactly match top, bottom, hair or body; any other type leaves the outfit
     * unchanged.
     */
    public void setOutfitOption(OutfitOption outfitOption) {
        if (outfitOption.mType.equals("top")) {
            mTop = outfitOption.mName;
        } else if (outfitOption.mType.equals("bottom")) {
            mBottom = outfitOption.mName;
        } else if (outfitOption.mType.equals("hair")) {
            mHair = outfitOption.mName;
        } else if (outfitOption.mType.equals("body")) {
            mBody = outfitOption.mName;
        }
    }

    public static CCPlayerOutfit getDefault() {
        return new CCPlayerOutfit(MALE, "Asian", "Spiky_Black", "LeatherJacket_Black", "Pants_Blue");
    }

    /**
     * Goes through the string constructor, so empty hair becomes "null", and the player id and
     * version are not carried over.
     */
    @Override
    public CCPlayerOutfit clone() {
        return new CCPlayerOutfit(mGender, mBody, mHair, mTop, mBottom);
    }

    public String getAnimationURL(String combatFrame, String direction) {
        // Capitalises only the first letter of the gender. For example, gender "MALE", frame
        // "Idle" and direction "NE" give images/animations/Male_Idle_NE.xml. The gender must not
        // be empty.
        return "images/animations/" + mGender.substring(0, 1).toUpperCase() + mGender.substring(1).toLowerCase() + "_" + combatFrame + "_" + direction + ".xml";
    }

    /**
     * For example, body Asian with xml false gives images/avatars/Body_Asian/atlas/Body_Asian.png.
     * The other part getters follow the same pattern.
     */
    public String getBodyAtlasURL(boolean xml) {
        String ext = xml ? ".xml" : ".png";

        return "images/avatars/Body_" + mBody + "/atlas/" + "Body_" + mBody + ext;
    }

    public String getHairAtlasURL(boolean xml) {
        String ext = xml ? ".xml" : ".png";

        return "images/avatars/Hair_" + mHair + "/atlas/" + "Hair_" + mHair + ext;
    }

    public String getTopAtlasURL(boolean xml) {
        String ext = xml ? ".xml" : ".png";

        return "images/avatars/Top_" + mTop + "/atlas/" + "Top_" + mTop + ext;
    }

    public String getBottomAtlasURL(boolean xml) {
        String ext = xml ? ".xml" : ".png";

        return "images/avatars/Bottom_" + mBottom + "/atlas/" + "Bottom_" + mBottom + ext;
    }

    /**
     * The same single weapons atlas is used whatever the outfit.
     */
    public String getWeaponAtlasURL(boolean xml) {
        String ext = xml ? ".xml" : ".png";

        return "images/weapons/atlas/weapons" + ext;
    }

    public OutfitOption getBodyOption() {
        return getOption(mBody, "body");
    }

    public OutfitOption getHairOption() {
        return getOption(mHair, "hair");
    }

    public OutfitOption getTopOption() {
        return getOption(mTop, "top");
    }

    public OutfitOption getBottomOption() {
        return getOption(mBottom, "bottom");
    }

    /**
     * Finds the catalogue option whose name and type both match.
     */
    private OutfitOption getOption(String name, String type) {
      return Game.data().get(OutfitOption.class, new Criteria(DbOutfitOption.COLUMNS.NAME, name).addEq(DbOutfitOption.COLUMNS.TYPE, type));
    }

    public boolean isMale() {
        return mGender.equalsIgnoreCase(MALE);
    }

    public boolean isFemale() {
        return mGender.equalsIgnoreCase(FEMALE);
    }

    public String toString() {
        return "[CCPlayerOutfit " + mGender + ", " + mBody + ", " + mHair + ", " + mTop + ", " + mBottom + "]";
    }

    /** Returns null if can't convert */
    public static String getOutfitOptionGenderFromPlayerOutfitGender(String playerOutfitGender) {
        // The match is case-sensitive, unlike isMale and isFemale.
        if (playerOutfitGender.equals(CCPlayerOutfit.MALE)) {
            return "male";
        } else if (playerOutfitGender.equals(CCPlayerOutfit.FEMALE)) {
            return "female";
        }
        return null;
    }

    /**
     * Each part is drawn separately for the current gender. A part for which getRandom returns
     * null ends up as "null" through the OutfitOption constructor.
     */
    public CCPlayerOutfit getRandom() {
        String gender = getOutfitOptionGenderFromPlayerOutfitGender(mGender);

      OutfitOption randomBody = Game.data().getRandom(OutfitOption.class, createCriteriaForRandom("body", gender));
      OutfitOption randomHair = Game.data().getRandom(OutfitOption.class, createCriteriaForRandom("hair", gender));
      OutfitOption randomTop = Game.data().getRandom(OutfitOption.class, createCriteriaForRandom("top", gender));
      OutfitOption randomBottom = Game.data().getRandom(OutfitOption.class, createCriteriaForRandom("bottom", gender));
      return new CCPlayerOutfit(mGender, randomBody, randomHair, randomTop, randomBottom);
    }

    /**
     * Matches options of the given type that are in the store and of the given gender. A nested
     * group tests for zero money cost and zero gold cost.
     */
    private Criteria createCriteriaForRandom(String type, String gender) {
      Criteria c = new Criteria(DbOutfitOption.COLUMNS.TYPE, type)
          .addEq(DbOutfitOption.COLUMNS.IS_IN_STORE, 1)
          .addEq(DbOutfitOption.COLUMNS.GENDER, gender);
      return c.startSubCriteria().startSubCriteria()
        .addEq(DbOutfitOption.COLUMNS.MONEY_COST, 0)
        .addEq(DbOutfitOption.COLUMNS.GOLD_COST, 0).endSubCriteria()
        .startOr();
    }

    /**
     * Compares all five parts without regard to case. A null argument gives false, and the player
     * id and version are ignored.
     */
    public boolean isSameOutfit(CCPlayerOutfit playerOutfit) {
        if (playerOutfit == null) {
            return false;
        } else if (!mGender.equalsIgnoreCase(playerOutfit.mGender)) {
            return false;
        } else if (!mBody.equalsIgnoreCase(playerOutfit.mBody)) {
            return false;
        } else if (!mHair.equalsIgnoreCase(playerOutfit.mHair)) {
            return false;
        } else if (!mTop.equalsIgnoreCase(playerOutfit.mTop)) {
            return false;
        } else if (!mBottom.equalsIgnoreCase(playerOutfit.mBottom)) {
            return false;
        }
        return true;
    }
}
