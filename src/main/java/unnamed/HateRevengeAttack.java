/*
 * Captures one opponent row for the hate-and-revenge attack list as an immutable value. It copies
 * fields from an HrOpponentEntry and picks the stamina cost from the shared game properties
 * according to the action type.
 */
package unnamed;

import jp.talveren.rpgplus.data.SharedGameProperty;

public final class HateRevengeAttack {
    public final int level;
    public final String attackerId;
    public final String name;
    public final String avatarUrl;
    public final String outfitKey;
    public final String title;
    public final String rivalName;
    public final int killedAt;
    public final long hatePoints;
    public final int actionType;
    public final int chainCount;
    public final int staminaCost;

    public HateRevengeAttack(final HrOpponentEntry entry, final HateActions.ActionType actionType) {
        this.level = entry.level;
        this.attackerId = entry.playerId;
        this.name = entry.name;
        // avatarUrl and outfitKey both take the entry's baseCacheKey, so the adapter passes the
        // same key twice when loading a portrait.
        this.avatarUrl = entry.baseCacheKey;
        this.outfitKey = entry.baseCacheKey;
        this.rivalName = entry.alternativePlayerName;
        this.title = entry.alternativePlayerId;
        this.hatePoints = entry.hatePoint;
        this.actionType = actionType.value;
        this.chainCount = entry.chain;
        // The cost is read from the singleton once, at construction, so later changes to the
        // shared properties do not reach an existing object.
        final SharedGameProperty prop = GameState.getInstance().sharedGameProperties;
        // Stays 0 for any action type the switch does not list.
        int staminaCost = 0;
        switch (actionType) {
            case FIRST_ATTACK:
                staminaCost = prop.hrStaminaAttack;
                break;
            case ALTERNATIVE_REVENGE:
                staminaCost = prop.hrStaminaAltRevenge;
                break;
            case REVENGE:
                staminaCost = prop.hrStaminaRevenge;
                break;
        }
        this.staminaCost = staminaCost;
        this.killedAt = entry.elapsedSeconds;
    }
}
