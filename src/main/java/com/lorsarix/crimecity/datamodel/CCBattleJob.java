/*
 * Builds a map job that fights a rival player.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.datamodelnew.AnimationMap;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.CCMapJob;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.framework.services.data.provider.Criteria;

import java.lang.ref.WeakReference;

/**
 * A job to fight a rival player
 */
public class CCBattleJob extends CCMapJob
{
    
    public CCPlayer mRival;
    
    /**
     * The rival must be non-null, because its stamina cost and username are read at once. The
     * constructor sets the stamina cost, verb, name and target type, then loads the animation map
     * whose type column equals the chosen animation type.
     */
    public CCBattleJob(CCPlayer rival, WeakReference<CCMapObject> jobTarget)
    {
        super(jobTarget);
        
        mStaminaRequired = rival.mStaminaCostToFight;
        mJobVerb = "Fighting";
        mName = "Fight " + rival.mUsername;
        mRival = rival;
        mTargetType = "rival";
        // The fight plays the "robbuilding" animation, and the line below looks up its
        // AnimationMap by this same string.
        mAnimationType = "robbuilding";
    
        mAnimationMap = Game.data().get(AnimationMap.class, new Criteria().addEq(CrimeCityContent.DbAnimationMap.COLUMNS.ANIMATION_TYPE, mAnimationType));
    }
    
}
