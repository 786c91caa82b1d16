/*
 * Groups a main command center attack with its double strikes and derives totals from them.
 * combinedAttackCommandCenterResult sums the main result and every non-null strike result into a
 * new object. getStrikesCount counts the main attack plus the strikes.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class AttackCommandCenterStrikesResult
{
    @JsonProperty("main_attack")
    public AttackCommandCenterStrikeResult       mMainAttack;
    @JsonProperty("double_strikes")
    public ArrayList<AttackCommandCenterStrikeResult> mStrikeAttacks;

    public AttackCommandCenterResult combinedAttackCommandCenterResult()
    {
        // Without a main result there is no base to add strikes to, so null is returned even when
        // double strikes carry results.
        if (this.mMainAttack == null || this.mMainAttack.mAttackResult == null)
        {
            return null;
        }

        // A fresh object keeps the parsed strike results unchanged; for example, main damage 100
        // plus strikes of 30 and 20 gives 150.
        AttackCommandCenterResult super_attack_result = new AttackCommandCenterResult();
        super_attack_result.aggregate(this.mMainAttack.mAttackResult);

        if (this.mStrikeAttacks != null)
        {
            for (AttackCommandCenterStrikeResult support_strike_result : this.mStrikeAttacks)
            {
                if (support_strike_result.mAttackResult != null)
                {
                    super_attack_result.aggregate(support_strike_result.mAttackResult);
                }
            }
        }

        return super_attack_result;
    }

    /**
     * Returns the total number of attacks: the main attack plus any double strikes.
     * 
     * @return the total number of attacks if any (>0), or 0 otherwise.
     */
    public int getStrikesCount()
    {
        // A non-empty strike list counts one for the main attack plus the strikes, so two strikes
        // give 3.
        if (this.mStrikeAttacks != null && !this.mStrikeAttacks.isEmpty())
        {
            return this.mStrikeAttacks.size() + 1;
        }
        else if (this.mMainAttack != null)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }
}
