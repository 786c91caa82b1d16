/*
 * A GoalSetUpdate fixed to "guild", which is passed both to the superclass constructor and to
 * setGoalKind.
 */
package jp.talveren.rpgplus.data;

public final class GuildGoalSetUpdate extends GoalSetUpdate {

    public GuildGoalSetUpdate() {
        super("guild");
        setGoalKind("guild");
    }
}
