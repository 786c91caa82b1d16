/*
 * Holds a player-versus-player outcome read from JSON: both players, their ids, the battle and rob
 * detail blocks, and separate money, respect, XP, stamina and lockbox changes for attacker and
 * defender. The attacker-specific fields and the generic change fields inherited from
 * CCAbstractActionResult are separate, and only init() links them. So init() must run after the
 * fields are filled, whether by Jackson or by hand, before anything reads the generic fields.
 */
package com.lorsarix.crimecity.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

public class AbstractPvpResult extends CCAbstractActionResult
{
    @JsonProperty("battle_date")
    public String        mBattleDate;

    @JsonProperty("defender")
    public CCPlayer      mDefender;

    @JsonProperty("defender_id")
    public String        mDefenderID;

    @JsonProperty("attacker_money_change")
    public int           mAttackerMoneyChange;

    @JsonProperty("attacker_respect_change")
    public int           mAttackerRespectChange;

    @JsonProperty("defender_money_change")
    public int           mDefenderMoneyChange;

    @JsonProperty("defender_respect_change")
    public int           mDefenderRespectChange;

    @JsonProperty("attacker")
    public CCPlayer      mAttacker;

    @JsonProperty("battle_details")
    public CCPvpDetails  mBattleDetails;

    @JsonProperty("rob_details")
    public CCPvpDetails  mRobDetails;

    @JsonProperty("attacker_id")
    public String        mAttackerID;

    @JsonProperty("area_id")
    public int           mAreaId;

    @JsonProperty("icon_layout")
    public int           mIconLayout;

    @JsonProperty("tip_text")
    public String        mTipText;

    @JsonProperty("attacker_xp_change")
    public int           mAttackerXpChange;

    @JsonProperty("defender_xp_change")
    public int           mDefenderXpChange;

    @JsonProperty("attacker_stamina_change")
    public int           mAttackerStaminaChange;

    @JsonProperty("defender_stamina_change")
    public int           mDefenderStaminaChange;

    @JsonProperty("attacker_lockbox_change")
    public int           mAttackerLockboxChange;

    @JsonProperty("defender_lockbox_change")
    public int           mDefenderLockboxChange;

    /**
     * Copies the attacker's changes into the inherited generic fields, so those fields describe
     * the attacker's side. The defender's changes are not copied. Energy is forced to 0 because a
     * PvP result carries no energy change. For example, an attacker money change of 10 becomes
     * mMoneyChange 10.
     */
    public void init()
    {
        this.mMoneyChange = this.mAttackerMoneyChange;
        this.mExperienceChange = this.mAttackerXpChange;
        this.mRespectChange = this.mAttackerRespectChange;
        this.mEnergyChange = 0;
        this.mStaminaChange = this.mAttackerStaminaChange;
        this.mLockboxChange = this.mAttackerLockboxChange;
    }

}
