/*
 * Adds the attacker-side changes, fight details, both players and the area id of a PvP action to
 * the common result, all bound from JSON. init copies the attacker's changes onto the shared
 * result fields, so code that reads only those fields sees the PvP outcome.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Contains fields which all PvP actions have in common.
 */
public class AbstractPvpResult extends AbstractActionResult {
    @JsonProperty("attacker_xp_change")
    public int mAttackerXpChange;

    @JsonProperty("attacker_money_change")
    public int mAttackerMoneyChange;

    @JsonProperty("attacker_respect_change")
    public int mAttackerRespectChange;

    @JsonProperty("attacker_stamina_change")
    public int mAttackerStaminaChange;

    @JsonProperty("attacker_wd_points_change")
    public int mAttackerWdPointsChange;

    @JsonProperty("attacker_lockbox_change")
    public int mAttackerLockboxChange;

    @JsonProperty("attacker_battle_point_change")
    public int mAttackerBattlePointChange;

    @JsonProperty("tip_text")
    public String mTipText;

    @JsonProperty("rob_details")
    public PvpDetails mRobDetails;

    @JsonProperty("battle_details")
    public PvpDetails mBattleDetails;

    @JsonProperty("attacker")
    public Player mAttacker;

    @JsonProperty("defender")
    public Player mDefender;

    @JsonProperty("area_id")
    public int mAreaId;

    /**
     * Copies the attacker's changes into the common result fields.
     */
    public void init(){
        // Must run after the JSON fields are filled, because it copies them. Called earlier, it
        // copies zeros.
        mMoneyChange = mAttackerMoneyChange;
        mExperienceChange = mAttackerXpChange;
        mRespectChange = mAttackerRespectChange;
        // Energy and raid boss token changes are forced to 0, overwriting earlier values. WD
        // points, battle points and gold are not copied by this method.
        mEnergyChange = 0;
        mStaminaChange = mAttackerStaminaChange;
        mPrimaryEventItemChange = mAttackerLockboxChange;
        raidBossTokenChange = 0;
    }
}
