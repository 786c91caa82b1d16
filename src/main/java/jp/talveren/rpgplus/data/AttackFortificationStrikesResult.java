/*
 * Groups a main fortification attack with its double strikes. combinedAttackFortificationResult
 * sums the main result and every non-null strike result into a new object, returning null when the
 * main result is missing. getLatestFortificationData picks the fortification list from the latest
 * strike that reported one, and getStrikesCount counts the main attack plus the strikes.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class AttackFortificationStrikesResult
{
    @JsonProperty("main_attack")
    public AttackFortificationStrikeResult       mMainAttack;
    @JsonProperty("double_strikes")
    public ArrayList<AttackFortificationStrikeResult> mStrikeAttacks;

    public AttackFortificationResult combinedAttackFortificationResult()
    {
        if (this.mMainAttack == null || this.mMainAttack.mAttackResult == null)
        {
            return null;
        }

        // A fresh object keeps the parsed results unchanged; for example, main money change 50
        // plus one strike of 25 gives 75.
        AttackFortificationResult super_attack_result = new AttackFortificationResult();
        super_attack_result.aggregate(this.mMainAttack.mAttackResult);

        if (this.mStrikeAttacks != null)
        {
            for (AttackFortificationStrikeResult support_strike_result : this.mStrikeAttacks)
            {
                if (support_strike_result.mAttackResult != null)
                {
                    super_attack_result.aggregate(support_strike_result.mAttackResult);
                }
            }
        }

        return super_attack_result;
    }

    public ArrayList<WorldDominationGVGWarFortification> getLatestFortificationData()
    {
        int index;
        // A null strike list gives index 0, so the loop below runs zero times and never reads the
        // list.
        if (this.mStrikeAttacks == null)
        {
            index = 0;
        }
        else
        {
            index = this.mStrikeAttacks.size();
        }

        // Walks the strikes from last to first and returns the first non-empty list; with three
        // strikes where only the first has data, indexes 2 and 1 are skipped and index 0 is
        // returned.
        for (index = index - 1; index >= 0; index--)
        {
            if (this.mStrikeAttacks.get(index).mFortifications != null && !this.mStrikeAttacks.get(index).mFortifications.isEmpty())
            {
                return this.mStrikeAttacks.get(index).mFortifications;
            }
        }

        // Falls back to the main attack's list, which may itself be null or empty.
        if (this.mMainAttack != null)
        {
            return this.mMainAttack.mFortifications;
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns the total number of attacks: the main attack plus any double strikes.
     * 
     * @return the total number of attacks if any (>0), or 0 otherwise.
     */
    public int getStrikesCount()
    {
        // A non-empty strike list counts one for the main attack plus the strikes, so three
        // strikes give 4.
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
