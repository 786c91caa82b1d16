/*
 * Builds a map job for robbing a rival player's building: the constructor fills the inherited
 * CCMapJob fields from the building and the rival, then fetches the animation map that matches the
 * job's animation type.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.datamodelnew.AnimationMap;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.CCMapJob;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.framework.services.data.provider.Criteria;

import java.lang.ref.WeakReference;

/**
 * A job to rob a rival player's building
 */
public class CCRobJob extends CCMapJob
{

    public CCPlayer mRival;

    public CCPlayerBuilding mRivalBuilding;

    /**
     * The building must carry its robbable values, since its stamina cost is read here.
     */
    public CCRobJob(CCMapPlayerBuilding building, CCPlayer rival)
    {
        // The base job holds the map building only through a weak reference, while mRivalBuilding
        // keeps a direct reference to its player building.
        super(new WeakReference<CCMapObject>(building));

        mRivalBuilding = building.mPlayerBuilding;
        mStaminaRequired = mRivalBuilding.mRobbablePlayerBuildingValues.mStaminaCostToRob;
        mJobVerb = "Robbing";
        mName = "Rob " + rival.mUsername;
        mRival = rival;
        mTargetType = "building";
        mAnimationType = "robbuilding";

        // This lookup has to come after mAnimationType is set, because the criteria match the
        // animation type column against that field.
        mAnimationMap = Game.data().get(AnimationMap.class, new Criteria().addEq(CrimeCityContent.DbAnimationMap.COLUMNS.ANIMATION_TYPE, mAnimationType));
    }

}
