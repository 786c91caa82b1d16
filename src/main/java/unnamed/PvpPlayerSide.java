/*
 * Copies one player's four PVP figures out of a PvpDetails, so both sides can be shown through the
 * same fields.
 */
package unnamed;

import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.data.PvpDetails;

/**
 * Data model for tracking one player's stats in a PVP
 *
 */
public final class PvpPlayerSide {
    public Player player;
    public boolean isAttacker;
    public long mafiaSize;
    public long mafiaPower;
    public long mobPower;
    public long heroPower;

    public PvpPlayerSide(Player player, PvpDetails details, boolean isAttacker) {
        this.player = player;
        this.isAttacker = isAttacker;
        // isAttacker selects the attacker or defender fields of details. The flag is also kept, so
        // the view can pick the attack or defense icon.
        if (isAttacker) {
            mafiaSize = details.mAttackerMafiaSize;
            mafiaPower = details.mAttackerMafiaPower;
            mobPower = details.mAttackerMobPower;
            heroPower = details.mAttackerHeroPower;
        } else {
            mafiaSize = details.mDefenderMafiaSize;
            mafiaPower = details.mDefenderMafiaPower;
            mobPower = details.mDefenderMobPower;
            heroPower = details.mDefenderHeroPower;
        }
    }
}
