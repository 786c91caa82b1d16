package jp.talveren.rpgplus.game.datamodel.epicboss;

import org.codehaus.jackson.annotate.JsonProperty;

/*
 * Class holding the loot of an EpicBoss reward
 */
public class EpicBossLoot
{
	/** Id of the looted item. */
    @JsonProperty("loot_id")
    public int mItemId;
    
}
