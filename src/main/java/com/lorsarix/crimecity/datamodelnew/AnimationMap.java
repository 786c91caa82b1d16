/*
 * Holds one animation map record read from a DataSource: a target action and a player action,
 * their sounds, an action distance and an animation type. The constructor reads each column once
 * into final fields. writeTo puts the same seven columns back under the same
 * CrimeCityContent.DbAnimationMap keys, so a record that is read and then written keeps its
 * values. The version column is added only when the output is not a JsonNodeDataOutputSource.
 */
package com.lorsarix.crimecity.datamodelnew;

import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.source.DataOutputSource;
import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataOutputSource;

public class AnimationMap extends Data{

    public final int mId;
    public final String mTargetAction;
    public final String mPlayerAction;
    public final String mPlayerSound;
    public final String mTargetSound;
    public final int mActionDistance;
    public final String mAnimationType;

    /**
     * Reads every column by its key from ds after super(ds), which Java requires to run first; the
     * fields are final, so the values cannot change after construction.
     */
    public AnimationMap(final DataSource ds) {
        super(ds);
        this.mId = ds.getInt(CrimeCityContent.DbAnimationMap.COLUMNS.ID);
        this.mTargetAction = ds.getString(CrimeCityContent.DbAnimationMap.COLUMNS.TARGET_ACTION);
        this.mPlayerAction = ds.getString(CrimeCityContent.DbAnimationMap.COLUMNS.PLAYER_ACTION);
        this.mPlayerSound = ds.getString(CrimeCityContent.DbAnimationMap.COLUMNS.PLAYER_SOUND);
        this.mTargetSound = ds.getString(CrimeCityContent.DbAnimationMap.COLUMNS.TARGET_SOUND);
        this.mActionDistance = ds.getInt(CrimeCityContent.DbAnimationMap.COLUMNS.ACTION_DISTANCE);
        this.mAnimationType = ds.getString(CrimeCityContent.DbAnimationMap.COLUMNS.ANIMATION_TYPE);
    }

	@Override
    public void writeTo(final DataOutputSource dos, final String version) {
        dos.put(CrimeCityContent.DbAnimationMap.COLUMNS.ID, this.mId);
        dos.put(CrimeCityContent.DbAnimationMap.COLUMNS.TARGET_ACTION, this.mTargetAction);
        dos.put(CrimeCityContent.DbAnimationMap.COLUMNS.PLAYER_ACTION, this.mPlayerAction);
        dos.put(CrimeCityContent.DbAnimationMap.COLUMNS.PLAYER_SOUND, this.mPlayerSound);
        dos.put(CrimeCityContent.DbAnimationMap.COLUMNS.TARGET_SOUND, this.mTargetSound);
        dos.put(CrimeCityContent.DbAnimationMap.COLUMNS.ACTION_DISTANCE, this.mActionDistance);
        dos.put(CrimeCityContent.DbAnimationMap.COLUMNS.ANIMATION_TYPE, this.mAnimationType);

        // version for non-JSON source only
        if (! (dos instanceof JsonNodeDataOutputSource)) {
            dos.put(CrimeCityContent.DbAnimationMap.COLUMNS.VERSION, version);
        }
    }

}
