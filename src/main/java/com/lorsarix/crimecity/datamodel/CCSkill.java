/*
 * Describes one skill: an id meant to match one of the four ID_ constants, int ids for the icon,
 * name and two description texts, the current value, an optional maximum and the number of points
 * needed. Instances are built only through the constructors.
 */
package com.lorsarix.crimecity.datamodel;

public class CCSkill {
	public static final int ID_ATTACK = 1;
	public static final int ID_DEFENSE = 2;
	public static final int ID_ENERGY = 3;
	public static final int ID_STAMINA = 4;
	
	public int mId;
	public int mIconResId;
	public int mNameResId;
	public int mDescriptionResId;
	public int mDescriptionSecondResId;
	public int mValue;
	public int mMaxValue;
	public int mNbPointsNeeded;
	
	/**
	 * Short form for skills without a cap: it delegates with maxValue -1, so -1 in mMaxValue means
	 * no maximum was given.
	 */
	public CCSkill(int id, int iconResId, int nameResId, int descriptionResId, int descriptionSecondResId, int value,
			int nbPointsNeeded) {
		this(id, iconResId, nameResId, descriptionResId, descriptionSecondResId, value, -1, nbPointsNeeded);
	}
	
	public CCSkill(int id, int iconResId, int nameResId, int descriptionResId, int descriptionSecondResId, int value,
			int maxValue, int nbPointsNeeded) {
		mId = id;
		mIconResId = iconResId;
		mNameResId = nameResId;
		mDescriptionResId = descriptionResId;
		mDescriptionSecondResId = descriptionSecondResId;
		mValue = value;
		mMaxValue = maxValue;
		mNbPointsNeeded = nbPointsNeeded;
	}
}
