/*
 * Builds Item objects that stand for currencies, such as cash, gold or experience, rather than
 * real inventory rows. Each factory calls the private constructor with a fixed display name and
 * type string, then sets the icon. fromType picks the factory that matches a type string. All
 * other Item fields get the same fixed defaults, so currency items differ only in name, type and
 * icon.
 */
package unnamed;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.data.databaserow.Item;

public final class CurrencyItem extends Item {
	public static final String TYPE_EXPERIENCE = "experience";
	public static final String TYPE_CASH = "money";
	public static final String TYPE_RESPECT = "respect";
	public static final String TYPE_GOLD = "gold";
	public static final String TYPE_SKILL_POINT = "Skill Point";
	public static final String TYPE_METASCORE = "renown";

	public static final String NAME_EXPERIENCE = "Experience";
	public static final String NAME_CASH = "Cash";
	public static final String NAME_GOLD = "Gold";
	public static final String NAME_RESPECT = "Respect";
	public static final String NAME_SKILL_POINT = "Skill Point";
	public static final String NAME_METASCORE = "Renown";

	/**
	 * Drawable id for the currency's icon. The constructor leaves it at Java's default of 0, so it
	 * has a real value only after a factory method sets it.
	 */
	public int iconRes;

	private CurrencyItem(String name, String currencyType) {
		// The name fills two argument positions, and the currency type is passed after the run of
		// zero and empty defaults.
		super(-1, name, name, 0, 0, 0, 0L, 0L, 0L, 0, 0, "", 0, 0, 0, currencyType, 0, 0L, 0L, 0.0F, "", null, 0, 0, 0);

	}

	/**
	 * Matching uses exact, case-sensitive equals, so "Money" or "cash" gives null, as does null or
	 * any other string. Each call builds a new object.
	 */
	public static CurrencyItem fromType(String currencyType) {
		CurrencyItem result = null;

		if (TYPE_CASH.equals(currencyType)) {
			result = createCash();
		} else if (TYPE_RESPECT.equals(currencyType)) {
			result = createRespect();
		} else if (TYPE_GOLD.equals(currencyType)) {
			result = createGold();
		} else if (TYPE_EXPERIENCE.equals(currencyType)) {
			result = createExperience();
		} else if (TYPE_SKILL_POINT.equals(currencyType)) {
			result = createSkillPoint();
		}

		return result;
	}

	public static CurrencyItem createCash() {
		CurrencyItem cash = new CurrencyItem(NAME_CASH, TYPE_CASH);
		cash.iconRes = R.drawable.icon_cash_stack;
		return cash;
	}

	public static CurrencyItem createRespect() {

		CurrencyItem respect = new CurrencyItem(NAME_RESPECT, TYPE_RESPECT);
		respect.iconRes = R.drawable.icon_respect_large;
		return respect;
	}

	public static CurrencyItem createGold() {
		CurrencyItem gold = new CurrencyItem(NAME_GOLD, TYPE_GOLD);
		gold.iconRes = R.drawable.icon_gold_stack;
		return gold;
	}

	public static CurrencyItem createSkillPoint() {
		CurrencyItem skillPoint = new CurrencyItem(NAME_SKILL_POINT, TYPE_SKILL_POINT);
		skillPoint.iconRes = R.drawable.icon_skillpt_lg;
		return skillPoint;
	}

	public static CurrencyItem createExperience() {
		CurrencyItem experience = new CurrencyItem(NAME_EXPERIENCE, TYPE_EXPERIENCE);
		experience.iconRes = R.drawable.icon_xp_medium;
		return experience;
	}

	/**
	 * This type is not one of the branches in fromType, so a renown item can only be made by
	 * calling this method directly.
	 */
	public static CurrencyItem createRenown() {
		CurrencyItem renown = new CurrencyItem(NAME_METASCORE, TYPE_METASCORE);
		renown.iconRes = R.drawable.icon_ac_metascore;

		return renown;
	}
}
