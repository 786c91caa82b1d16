/*
 * Bundles a gender and four outfit options (body, hair, top and bottom) that together describe how
 * a character looks. Two outfits are equal when their genders are the same reference and each
 * slot's option has the same mName, or both are null, and hashCode uses the same fields. The name
 * getters turn empty slots into the text "null", and toString joins them. The static factories
 * each return a new OutfitOption built from literal data; together they can fill all four slots of
 * one outfit.
 */
package unnamed;

import jp.talveren.rpgplus.data.databaserow.OutfitOption;

/**
 * Simple bean class to hold all relevant data for generating a character.
 */
public final class LocalPlayerOutfit implements Cloneable {

	/**
	 * Compared by reference in equals, while hashCode uses its own hashCode.
	 */
	public Gender gender;
	public OutfitOption body;
	public OutfitOption hair;
	public OutfitOption top;
	public OutfitOption bottom;

	/**
	 * Never throws CloneNotSupportedException, because it delegates to copy instead of
	 * Object.clone.
	 */
	@Override
	public final Object clone() throws CloneNotSupportedException {
		return copy();
	}

	/**
	 * Leaves every field null, so toString gives "[LocalPlayerOutfit null, null, null, null,
	 * null]".
	 */
	public LocalPlayerOutfit() {
	}

	public LocalPlayerOutfit(Gender gender, OutfitOption body, OutfitOption hair, OutfitOption top, OutfitOption bottom) {
		this.gender = gender;
		this.body = body;
		this.hair = hair;
		this.top = top;
		this.bottom = bottom;
	}

	/**
	 * Makes an object copy of the current <code>LocalPlayerOutfit</code>.
	 * 
	 * @return A copy of the current <code>LocalPlayerOutfit</code> object.
	 */
	public final LocalPlayerOutfit copy() {
		// Shallow copy: the new outfit points at the same OutfitOption objects, so changing an
		// option through one outfit is visible through the other.
		return new LocalPlayerOutfit(gender, body, hair, top, bottom);
	}

	/**
	 * Options are compared only by mName, so two different OutfitOption objects with the same name
	 * count as equal even if their ids differ.
	 */
	@Override
	public final boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}

		LocalPlayerOutfit other = (LocalPlayerOutfit) obj;

		if (body == null) {
			if (other.body != null) {
				return false;
			}
		} else if (other.body == null || !body.mName.equals(other.body.mName)) {
			return false;
		}
		if (bottom == null) {
			if (other.bottom != null) {
				return false;
			}
		} else if (other.bottom == null || !bottom.mName.equals(other.bottom.mName)) {
			return false;
		}
		// Uses != rather than equals, so two distinct Gender objects with equal content make the
		// outfits unequal.
		if (gender != other.gender) {
			return false;
		}
		if (hair == null) {
			if (other.hair != null) {
				return false;
			}
		} else if (other.hair == null || !hair.mName.equals(other.hair.mName)) {
			return false;
		}
		if (top == null) {
			if (other.top != null) {
				return false;
			}
		} else if (other.top == null || !top.mName.equals(other.top.mName)) {
			return false;
		}
		return true;
	}

	public final String getPlayerName() {
		// Returns the gender's label rather than any name held in the options.
		return gender == null ? "null" : gender.label;
	}

	public final String getBodyName() {
		// A body whose mId is 0 counts as empty and gives "null", just like a missing body.
		return (body == null || body.mId == 0) ? "null" : body.mName;
	}

	public final String getHairName() {
		// Unlike the other slots, hair also counts as empty when its name is the empty string.
		return (hair == null || hair.mId == 0 || "".equals(hair.mName)) ? "null" : hair.mName;
	}

	public final String getTopName() {
		return (top == null || top.mId == 0) ? "null" : top.mName;
	}

	public final String getBottomName() {
		return (bottom == null || bottom.mId == 0) ? "null" : bottom.mName;
	}

	@Override
	public final int hashCode() {
		// Mixes the same five fields that equals compares, so equal outfits hash equally. With
		// every field null, each step adds 0, and the result is 31 to the fifth power, 28629151.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((body == null) ? 0 : body.mName.hashCode());
		result = prime * result + ((bottom == null) ? 0 : bottom.mName.hashCode());
		result = prime * result + ((gender == null) ? 0 : gender.hashCode());
		result = prime * result + ((hair == null) ? 0 : hair.mName.hashCode());
		result = prime * result + ((top == null) ? 0 : top.mName.hashCode());
		return result;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		// Uses the display getters, so an empty slot prints as "null" instead of raising a
		// NullPointerException.
		sb.append("[LocalPlayerOutfit ").append(getPlayerName()).append(", ").append(getBodyName()).append(", ").append(getHairName()).append(", ").append(getTopName())
				.append(", ").append(getBottomName()).append("]");
		return sb.toString();
	}

	public static OutfitOption createBodyOption() {
		// Builds a new body option each time it is called. The long transform_properties string is
		// passed in exactly as written, with no parsing here.
		OutfitOption retVal = new OutfitOption(2,                                              // id
				"Asian",                                // name
				1,
				0,
				0,
				3,
				1,
				1,
				"LeftArm_SE,1.6,0.1,1,LeftHand_E,-2.65,0.8,1,RightShoulder_NE,-1.45,2.4,1,LeftShoulder_N,-1.15,-0.5,1,LeftFoot_N,1.0,5.2,1,LeftHand_SE,1.15,-3.2,1,Hip_E,1.65,-0.05,1,RightHand_E,-1.05,0.25,1,LeftArm_E,0.75,0.7,1,RightLeg_E,-1.45,1.55,1,RightHand_NE,-1.45,0.5,1,LeftLeg_NE,-2.55,0.2,1,Hair_E,0.0,0.0,0,RightFoot_E,-1.7,6.3,1,RightArm_E,1.3,-1.1,1,LeftThigh_SE,-2.4,1.1,1,LeftThigh_S,-0.05,0.0,1,RightShoulder_E,2.25,-0.95,1,LeftShoulder_SE,-0.45,0.05,1,RightLeg_SE,-1.95,2.3,1,Hair_SE,0.0,0.0,0,RightArm_NE,-1.65,0.8,1,LeftShoulder_S,2.95,0.15,1,Hip_SE,-0.9,1.0,1,LeftFoot_S,2.2,1.75,1,RightThigh_N,3.45,4.2,1,LeftLeg_N,1.25,-0.55,1,Head_N,0.5,-0.7,1,LeftThigh_E,9.2,-2.65,1,RightShoulder_SE,-2.0,0.55,1,Torso_N,0.8,2.05,1,RightHand_SE,-0.55,-2.85,1,Head_NE,0.25,-1.75,1,LeftLeg_SE,0.0,2.45,1,Hip_N,-1.8,1.35,1,LeftFoot_E,10.6,2.6,1,LeftHand_N,1.4,-1.45,1,Torso_NE,-1.25,-0.6,1,RightThigh_NE,-1.45,-3.65,1,RightHand_N,1.5,-1.65,1,RightThigh_S,-0.4,0.6,1,LeftShoulder_E,1.0,0.95,1,RightFoot_NE,-4.2,0.65,1,LeftFoot_NE,-2.55,2.0,1,RightFoot_N,0.95,1.5,1,Hair_N,0.0,0.0,0,RightArm_SE,0.45,-0.35,1,LeftArm_N,1.2,-3.7,1,LeftLeg_S,-0.3,-1.6,1,RightLeg_N,1.45,5.55,1,RightArm_N,2.35,0.55,1,Head_S,0.0,-1.45,1,LeftArm_NE,0.2,-3.0,1,RightShoulder_N,4.7,-0.35,1,Torso_S,-4.05,-0.4,1,LeftHand_NE,17.35,2.2,1,LeftHand_S,2.55,0.85,1,LeftThigh_NE,-2.95,-3.2,1,Head_SE,-0.55,-0.05,1,LeftShoulder_NE,-1.9,-1.3,1,Torso_SE,-0.45,3.3,1,LeftThigh_N,1.0,-1.15,1,Hip_S,1.05,-1.4,1,RightThigh_E,-1.25,-0.7,1,RightHand_S,-2.2,-2.5,1,LeftLeg_E,5.9,0.6,1,Head_E,0.2,0.5,1,RightLeg_S,0.25,1.05,1,RightFoot_S,0.15,4.1,1,RightArm_S,-1.2,3.75,1,Torso_E,1.6,-1.35,1,Hair_S,0.0,0.0,0,LeftArm_S,4.75,4.45,1,Hair_NE,0.0,0.0,0,LeftFoot_SE,1.8,4.8,1,Hip_NE,0.15,0.75,1,RightShoulder_S,-2.45,1.5,1,RightFoot_SE,-0.15,5.3,1,RightThigh_SE,-0.85,0.8,1,RightLeg_NE,-3.7,-2.05,1",// transform_properties
				"body",                                 // type
				"",
				"male"                                   // gender
		);

		return retVal;
	}

	public static OutfitOption createHairOption() {
		// Builds a new hair option of type "hair". Its transform string lists only Hair_ entries.
		OutfitOption retVal = new OutfitOption(354,                                        // id
				"Spiky_Black",                          // name
				1,
				100000,
				0,
				1,
				1,
				1,
				"Hair_NE,-0.65,-4.75,1,Hair_S,0.1,-2.8,1,Hair_SE,-1.05,-2.3,1,Hair_N,0.3,-4.2,1,Hair_E,-1.5,-1.65,1",// transform_properties
				"hair",                                 // type
				"Spiky",
				"male"                                   // gender
		);

		return retVal;
	}

	public static OutfitOption createTopOption() {
		// Builds a new top option of type "top" for the male gender.
		OutfitOption retVal = new OutfitOption(430,                                        // id
				"LeatherJacket_Black",                  // name
				1,
				50000,
				0,
				1,
				1,
				1,
				"LeftArm_S,2.5,2.4,1,RightShoulder_SE,-2.6,0.25,1,LeftShoulder_SE,2.9,-0.05,1,LeftHand_NE,0.0,0.0,0,LeftShoulder_N,-1.9,-0.2,1,RightHand_NE,0.0,0.0,0,RightShoulder_N,4.35,-0.1,1,RightArm_NE,-0.4,2.4,1,RightHand_S,0.0,0.0,0,Torso_NE,-2.0,-2.5,1,Torso_N,0.3,0.0,1,LeftShoulder_E,0.6,-0.25,1,RightArm_N,2.45,-0.15,1,RightShoulder_E,2.0,-1.3,1,Torso_E,0.0,-0.9,1,LeftArm_NE,-0.8,-3.4,1,LeftHand_N,0.0,0.0,0,LeftShoulder_NE,-3.6,-3.35,1,RightArm_E,-0.8,-1.95,1,RightShoulder_NE,-3.55,-0.1,1,LeftHand_E,0.0,0.0,0,LeftArm_N,0.0,-3.65,1,LeftShoulder_S,2.65,-0.2,1,LeftHand_SE,0.0,0.0,0,LeftArm_E,-0.3,-2.15,1,RightShoulder_S,-3.45,-0.7,1,RightHand_SE,0.0,0.0,0,Torso_SE,-0.85,0.85,1,RightHand_N,0.0,0.0,0,RightArm_SE,0.0,0.0,1,Torso_S,-3.95,-4.55,1,RightArm_S,-2.05,1.25,1,LeftHand_S,0.0,0.0,0,LeftArm_SE,1.7,-0.65,1,RightHand_E,0.0,0.0,0",// transform_properties
				"top",                                  // type
				"Leather Jacket",
				"male"                                   // gender
		);

		return retVal;
	}

	public static OutfitOption createBottomOption() {
		// Builds a new bottom option of type "bottom" for the male gender.
		OutfitOption retVal = new OutfitOption(41,                                         // id
				"Pants_Blue",                           // name
				1,
				0,
				0,
				1,
				1,
				1,
				"LeftLeg_N,-1.4,-1.5,1,RightThigh_N,2.7,3.0,1,RightFoot_NE,0.0,0.0,0,LeftThigh_S,-0.25,1.0,1,Hip_E,1.2,0.4,1,LeftLeg_E,5.55,0.5,1,RightThigh_E,-1.75,-1.05,1,LeftFoot_S,0.0,0.0,0,LeftFoot_NE,0.0,0.0,0,LeftLeg_NE,-3.0,-0.05,1,RightLeg_NE,-4.1,-2.75,1,LeftThigh_SE,-1.95,1.2,1,Hip_SE,-1.05,-1.05,1,LeftLeg_S,-0.3,-1.8,1,RightThigh_SE,-0.9,-2.45,1,RightThigh_S,-0.65,0.35,1,Hip_S,0.5,-1.5,1,RightLeg_N,0.85,5.25,1,RightFoot_N,0.0,0.0,0,LeftThigh_N,1.0,-1.15,1,RightLeg_E,-1.75,1.2,1,RightFoot_SE,0.0,0.0,0,RightFoot_E,0.0,0.0,0,LeftFoot_SE,0.0,0.0,0,LeftThigh_E,8.3,-9.05,1,LeftFoot_N,0.0,0.0,0,RightLeg_SE,-2.95,2.2,1,Hip_NE,-0.05,3.0,1,LeftThigh_NE,-3.25,-3.7,1,LeftFoot_E,0.0,0.0,0,LeftLeg_SE,0.0,2.45,1,RightThigh_NE,-1.9,-2.7,1,Hip_N,-0.55,1.15,1,RightFoot_S,0.0,0.0,0,RightLeg_S,-0.95,0.7,1",// transform_properties
				"bottom",                               // type
				"Pants",
				"male"                                   // gender
		);

		return retVal;

	}
}
