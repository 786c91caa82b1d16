package jp.talveren.rpgplus.game.datamodel.epicboss;

import org.codehaus.jackson.annotate.JsonProperty;

/*
 * Class holding the data about an EpicBoss reward
 */
public class CCEpicBossReward
{
	/** Loot awarded. */
    @JsonProperty("loot")
    public EpicBossLoot mLoot;

    /** Experience awarded. */
    @JsonProperty("exp")
    public int mExp;

    /** Money awarded. */
    @JsonProperty("money")
    public int mMoney;

}
