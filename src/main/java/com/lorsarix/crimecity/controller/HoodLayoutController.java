/*
 * State for moving one player object around the hood. onEnter takes the object from its arguments,
 * marks it as moving, backs up its area and direction, hides the HUD, and shows a positioning
 * dialog above it once its quad is ready. Dragging the object moves it; other touches pan the
 * camera, and a tap moves the object to that point, with the dialog hidden during drags and placed
 * back above the object afterwards. Accepting commits the move in the grid and starts a move
 * process, rejecting restores the backup, and onExit cancels any pending dialog and restores the
 * HUD.
 */
package com.lorsarix.crimecity.controller;

import android.view.MotionEvent;
import android.view.View;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.CCMapView;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.controller.manipulator.CameraManipulator;
import com.lorsarix.crimecity.controller.manipulator.Manipulator;
import com.lorsarix.crimecity.controller.manipulator.PlayerObjectManipulator;
import com.lorsarix.crimecity.controller.popup.PositionHoodObjectDialog;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.datamodel.PlayerMapObject;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.CCMapArea;
import com.lorsarix.crimecity.game.model.PlayerAreaEditListener;
import com.lorsarix.crimecity.game.model.area.AreaModel;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.area.ProcessObjectMove;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HoodLayoutController extends MapViewController implements PlayerAreaEditListener
{

    /**
     * Stays null until centerCameraAndShowDialog runs, so the popup helpers check it first.
     */
    private PositionHoodObjectDialog mDialog;
    /**
     * Marks the one delayed show still wanted; onExit nulls it so a runnable already scheduled
     * finds it stale and does nothing.
     */
    private Runnable mPendingShow;

    private PlayerAreaEditListener mEditListener;
    private PlayerMapObject mTarget;

    /**
     * Backups taken on enter: onAcceptEdit passes them as the object's previous area and
     * direction, and onRejectEdit restores from them.
     */
    private CCMapArea mTargetArea;
    private String mTargetDirection;

    public HoodLayoutController(final MapViewActivity activity, final CCMapView mapView, final Map<State, MapViewController> controllers)
    {
        super(State.HoodLayout, activity, mapView, controllers);
    }

    @Override
    public void onEnter(Object... args)
    {
        // args[0] must be a PlayerMapObject; with one argument this controller is its own edit
        // listener, two supply another listener, and any other count throws.
        mTarget = (PlayerMapObject) args[0];
        mTarget.mIsMoving = true;

        switch (args.length)
        {
            case 1:
                mEditListener = this;
                break;
            case 2:
                mEditListener = (PlayerAreaEditListener) args[1];
                break;
            default:
                throw new IllegalStateException("Unexpected payload format");
        }

        // Backup area and direction in-case things get cancelled
        mTargetArea = mTarget.mMapArea.copy();
        mTargetDirection = mTarget.mIsoDirection;

        setDecorationsVisibility(true);

        // If the quad is not ready, the dialog is shown once after 250 ms; that delayed run does
        // not check the quad again.
        if (mTarget.mQuad != null && mTarget.mQuad.isReady())
        {
            centerCameraAndShowDialog();
        }
        else
        {
            mPendingShow = new Runnable()
            {
                @Override
                public void run()
                {
                    if (mPendingShow == this)
                    {
                        centerCameraAndShowDialog();
                    }
                }
            };
            Game.scheduler().runInUI(mPendingShow, 250, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Centres the camera over the object before reading its top-centre pixels, which place the
     * dialog.
     */
    private void centerCameraAndShowDialog()
    {
        CCCamera.getInstance().centerCameraOver(mTarget);

        // A new dialog is created on each call and replaces any earlier reference.
        mDialog = new PositionHoodObjectDialog(mTarget, this, mMapViewActivity, mEditListener);
        mDialog.centerAbove(mTarget.getTopCenterPixels()).show();
    }

    @Override
    public void onExit()
    {
        // Clearing the pending show first keeps a delayed runnable from opening a dialog after
        // this state is left.
        mPendingShow = null;
        mTarget.unselect();
        mTarget.mIsMoving = false;

        // Hide the controls
        hideMovePopup();

        // Show the views supressed by the controller
        setDecorationsVisibility(false);
    }

    @Override
    public void onAcceptEdit(PlayerMapObject object)
    {
        // Move the object in the city area
        final AreaModel cityArea = CCMapCity.getInstance().mAreaModel;
        // The grid is told both the backed-up old area and the current one, so it can move the
        // object from one to the other.
        cityArea.mGrid.moveObject(mTarget, mTargetArea, mTarget.mMapArea);

        // Kick off the move process
        new ProcessObjectMove(mMapViewActivity, object, mTargetArea, mTargetDirection);

        mTarget.mIsMoving = false;
    }

    @Override
    public void onRejectEdit(PlayerMapObject object)
    {
        // Move it back where it was and restore its direction
        mTarget.setGridLocation(mTargetArea.mLocation.mColumn, mTargetArea.mLocation.mRow);
        mTarget.setNewDirection(mTargetDirection);
    }

    @Override
    protected Manipulator getManipulatorFor(MotionEvent e)
    {
        CCMapObject target = findTargetFor(e);
        // Touches that start on the object drag it; any other touch pans the camera around it.
        if (target == mTarget)
        {
            // Initialize the drag driver
            return new PlayerObjectManipulator(mTarget, e.getX(), e.getY())
            {
                @Override
                public void onDragStart()
                {
                    hideMovePopup();
                }

                @Override
                public void onDragStop()
                {
                    postionMovePopup();
                }
            };
        }

        return new CameraManipulator(mView, mTarget, e.getX(), e.getY())
        {
            @Override
            public void onDragStart()
            {
                // Panning turns off pan animation and hides the popup until the drag ends.
                setPanAnimate(false);
                hideMovePopup();
            }

            @Override
            public void onDragStop()
            {
                postionMovePopup();
            }

            // A tap away from the object moves it to the tapped screen point, then places the
            // dialog above it again.
            @Override
            public void onSelect(int count)
            {
                ((PlayerMapObject) mTarget).setLocationViaScreenCoords(e.getX(), e.getY());
                postionMovePopup();
            }
        };
    }

    /**
     * true hides the HUD groups and shows the instruction text; false does the reverse.
     */
    private void setDecorationsVisibility(boolean state)
    {
        final int visibility = state ? View.GONE : View.VISIBLE;
        findViewById(R.id.bottom_right_icons_linearlayout).setVisibility(visibility);
        findViewById(R.id.include_area_info_bar).setVisibility(visibility);
        findViewById(R.id.hud_linearlayout).setVisibility(visibility);
        findViewById(R.id.top_left_icons_linearlayout).setVisibility(visibility);
        findViewById(R.id.hood_layout_instr_textview).setVisibility(state ? View.VISIBLE : View.GONE);
    }

    private void hideMovePopup()
    {
        if (mDialog != null)
        {
            mDialog.hide();
        }
    }

    /**
     * The dialog is shown first and then re-centred above the object's current position.
     */
    private void postionMovePopup()
    {
        if (mDialog != null)
        {
            // Put it over the object
            mDialog.show();
            mDialog.centerAbove(mTarget.getTopCenterPixels());
        }
    }

    // Returns the object being positioned
    public PlayerMapObject getTarget()
    {
        return mTarget;
    }
}
