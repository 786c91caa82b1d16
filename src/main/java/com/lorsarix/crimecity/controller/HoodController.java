/*
 * Controls the player's own hood. The constructor builds the child states (block input, area, hood
 * layout, rival hood, neighbor hood), each given this controller's mControllers map, without
 * keeping any reference to them. onEnter makes this controller the city's hood command runner,
 * re-sorts subdivisions, starts the player area manager and clears the selection; onExit stops the
 * manager and clears the runner. Taps consider only player-owned objects: harvestable buildings
 * pay out, other buildings and props are selected and get a dialog, and taps on nothing open the
 * expansion dialog at a hotspot or walk the avatar.
 */
package com.lorsarix.crimecity.controller;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import com.lorsarix.crimecity.activities.map.CCMapView;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.activities.map.dialog.ExpansionDialogManager;
import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.activities.tutorial.sections.Section;
import com.lorsarix.crimecity.controller.manipulator.CameraManipulator;
import com.lorsarix.crimecity.controller.manipulator.Manipulator;
import com.lorsarix.crimecity.controller.popup.BuildingDialog;
import com.lorsarix.crimecity.controller.popup.PropDialog;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.datamodel.PlayerMapObject;
import com.lorsarix.crimecity.game.model.CCMapLocation;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.game.model.CCMapPlayerProp;
import com.lorsarix.crimecity.game.model.area.AreaModel;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.area.GLEditor;
import com.lorsarix.crimecity.ui.UICommand;
import com.lorsarix.crimecity.ui.UICommandRunner;
import com.lorsarix.crimecity.util.IsoMath;

public class HoodController extends MapViewController implements UICommandRunner
{
    /**
     * Last object chosen by a tap; reset to null on every enter and not cleared by onExit.
     */
    public CCMapObject mSelected;

    /**
     * Unlike the child states, this constructor passes no controller map to its superclass.
     */
    public HoodController(final MapViewActivity host, final CCMapView view)
    {
        super(State.Hood, host, view);
        
        // Install child states
        new BlockInputController(host, view, mControllers);
        new AreaController(host, view, mControllers);
        new HoodLayoutController(host, view, mControllers);
        new RivalHoodController(host, view, mControllers);        
        new NeighborHoodController(host, view, mControllers);
    }

    @Override
    public void onEnter(Object... args)
    {
        CCMapCity city = CCMapCity.getInstance();
        city.setHoodCommandRunner(this);

        // Re-sort all player subdivisions in the area
        GLEditor.reSortSubdivision(city.mAreaModel.mAreaView);

        // Start managing the player's hood objects
        city.mPlayerAreaMgr.start(mMapViewActivity);

        // Nothing is selected
        mSelected = null;
    }

    /**
     * Commands arrive here because onEnter registers this controller as the city's hood command
     * runner; each runs against the host activity.
     */
    @Override
    public void run(UICommand command)
    {
        try
        {
            command.run(mMapViewActivity);
        }
        // Exceptions from a command are logged; fatal errors propagate
        catch (Exception e)
        {
            Log.e("HoodController", "UI command failed", e);
        }
    }

    @Override
    public void onExit()
    {
        // Unlike onEnter, which calls start directly, this null-checks the area manager before
        // stopping it.
        CCMapCity city = CCMapCity.getInstance();

        // Stop the player area manager
        if (city.mPlayerAreaMgr != null)
        {
            city.mPlayerAreaMgr.stop();
        }

        // Clear reference
        city.setHoodCommandRunner(null);
    }

    @Override
    protected Manipulator getManipulatorFor(MotionEvent e)
    {
        // Get tapped target
        CCMapObject target = findTargetFor(e);
        // Objects that are not player-owned count as no target, so tapping them falls through to
        // the empty-tap handling.
        if (!(target instanceof PlayerMapObject))
        {
            target = null;
        }

        // Return custom implementation
        return new CameraManipulator(mView, target, e.getX(), e.getY())
        {
            @Override
            public void onSelect(int count)
            {
                if (mTarget != null)
                {
                    if (mTarget instanceof CCMapPlayerBuilding)
                    {
                        CCMapPlayerBuilding building = (CCMapPlayerBuilding) mTarget;

                        // Check for income
                        if (building.mPlayerBuilding.isHarvestable())
                        {
                            // Collect money from the target
                            CCMapCity city = CCMapCity.getInstance();
                            city.mPlayerAreaMgr.onMoneyCollected((CCMapPlayerBuilding) mTarget, mMapViewActivity);
                            Tutorial.getInstance().notifyComplete(Section.HARVEST, this);
                        }
                        else
                        {
                            // Select new target
                            mSelected = mTarget;
                            mTarget.select();

                            // Show popup over target
                            PointF center = building.getCenterPixels();
                            BuildingDialog dialog = new BuildingDialog(HoodController.this, mMapViewActivity, (CCMapPlayerBuilding) mTarget);
                            dialog.centerOver(center).show();

                            // Tapping the laundromat while it has nothing to harvest completes the
                            // TAP_LAUNDROMAT tutorial section.
                            if (building.isLaundromat())
                            {
                                // Notify the tutorial
                                Tutorial.getInstance().notifyComplete(Section.TAP_LAUNDROMAT, this);
                            }
                        }

                    }
                    else
                    {
                        // Select new target
                        mSelected = mTarget;
                        mTarget.select();

                        // Show popup over target
                        PointF center = mTarget.getCenterPixels();
                        // Every player object that is not a building is handled as a prop here.
                        PropDialog dialog = new PropDialog(HoodController.this, mMapViewActivity, (CCMapPlayerProp) mTarget);
                        dialog.centerOver(center).show();
                    }
                }
                else
                {
                    // An empty tap on either the south-east or south-west hotspot opens the
                    // expansion dialog, unless the tutorial is progressing; a tap anywhere else
                    // may walk the avatar.
                    if (mMapViewActivity.mSEHotSpot.isHit(mGrabX, mGrabY) || mMapViewActivity.mSWHotSpot.isHit(mGrabX, mGrabY))
                    {
                        if (!Tutorial.getInstance().isProgressing())
                            ExpansionDialogManager.showExpandDialog(mMapViewActivity);
                    }
                    else
                    {
                        if (mObjectSelectEnabled)
                        {
                            // Make the avatar walk to the tapped tile
                            PointF loc = IsoMath.projectFromPixelToGrid(mGrabX, mGrabY, mCamera);
                            CCMapLocation location = new CCMapLocation((int) loc.y, (int) loc.x);
                            AreaModel areaModel = CCMapCity.getInstance().mAreaModel;

                            // The avatar is moved only if an area model exists and the tapped tile
                            // is walkable.
                            if (areaModel != null)
                            {
                                if (areaModel.mGrid.isTileNpcWalkable(location))
                                {
                                    areaModel.mAvatar.moveToSpecifiedLocation(location);
                                }
                            }
                        }
                    }
                }
            }
        };
    }
}
