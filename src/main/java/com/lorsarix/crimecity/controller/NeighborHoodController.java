/*
 * Controls the map while the player visits a neighbor's hood. Taps never pick objects for editing;
 * they move the player's avatar to the tapped tile, and a profile button opens the neighbor
 * profile screen. onEnter relabels the HUD for the visit and, when the game controller holds a
 * visit reward, opens the reward screen. onExit hides the profile button again.
 */
package com.lorsarix.crimecity.controller;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.mafia.MafiaProfileActivity;
import com.lorsarix.crimecity.activities.mafia.MafiaVisitRewardActivity;
import com.lorsarix.crimecity.activities.map.CCMapView;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.controller.manipulator.CameraManipulator;
import com.lorsarix.crimecity.controller.manipulator.Manipulator;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.datamodel.NeighborInfo;
import com.lorsarix.crimecity.datamodel.PlayerMapObject;
import com.lorsarix.crimecity.game.CCGameController;
import com.lorsarix.crimecity.game.model.CCMapLocation;
import com.lorsarix.crimecity.game.model.area.AreaModel;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.util.IsoMath;

import java.util.Map;

public class NeighborHoodController extends MapViewController implements View.OnClickListener {

    public NeighborHoodController(final MapViewActivity mapViewActivity, final CCMapView view,
            final Map<State, MapViewController> controllers) {
        // Registers under State.Neighbor in the shared controller map.
        super(State.Neighbor, mapViewActivity, view, controllers);
    }

    @Override
    protected Manipulator getManipulatorFor(final MotionEvent event) {
        final CCMapObject target = findTargetFor(event);

        CCMapObject object = null;
        // Only player objects are passed on as the target; the select handler below ignores the
        // target and always tries to move the avatar.
        if (target instanceof PlayerMapObject) {
            object = target;
        }

        return new CameraManipulator(mView, object, event.getX(), event.getY()) {
            @Override
            public void onSelect(final int count) {
                // move avatar
                final PointF gridPoint = IsoMath.projectFromPixelToGrid(mGrabX, mGrabY, mCamera);
                // Grid y becomes the first location argument and grid x the second; fractional
                // grid coordinates are truncated toward zero.
                final CCMapLocation targetLocation = new CCMapLocation((int) gridPoint.y, (int) gridPoint.x);
                // check if target tile is walkable
                final AreaModel areaModel = CCMapCity.getInstance().mAreaModel;
                // A tile that is not walkable is ignored, and the avatar stays where it is.
                if (areaModel.mGrid.isTileNpcWalkable(targetLocation)) {
                    // move the avatar
                    areaModel.mAvatar.moveToSpecifiedLocation(targetLocation);
                }
            }
        };
    }

    @Override
    public void onEnter(final Object... extra) {
        // extra[0] must be the NeighborInfo being visited; a missing value or a value of another
        // type throws.
        final NeighborInfo neighborInfo = (NeighborInfo) extra[0];

        final Resources res = mMapViewActivity.getResources();

        // show profile icon
        this.showViews(R.id.player_profile_button);
        // set text
        ((TextView) findViewById(R.id.player_profile_textview)).setText(R.string.mafia_friends_profile);
        // set image
        ((ImageView) findViewById(R.id.player_profile_imageview)).setImageResource(R.drawable.button_mainmenu_friend);

        // Clicks on the button go to onClick in this class, wrapped by the base-class filter.
        registerAsClickListener(R.id.player_profile_button);

        // move back to your hood button
        ((TextView) findViewById(R.id.move_area_textview)).setText(R.string.mapview_tv_hood);
        ((ImageView) findViewById(R.id.move_area_imageview)).setImageResource(R.drawable.hud_ico_myhood);

        final TextView areaName = (TextView) findViewById(R.id.area_name_textview);

        areaName.setText(res.getString(
                R.string.mafia_ones_hood, neighborInfo.mNeighbor.mUsername));

        // The reward check reads the game controller's neighbor info rather than the one passed
        // in.
        if (CCGameController.getInstance().mNeighborInfo != null && CCGameController.getInstance().mNeighborInfo.mVisitReward != null) {
            // show the visit reward screen
            final Intent intent = new Intent(mMapViewActivity, MafiaVisitRewardActivity.class);
            mMapViewActivity.startActivity(intent);
        }
    }

    @Override
    public void onExit() {
        // Only the profile button is hidden; the labels changed in onEnter stay until another
        // controller sets them.
        this.hideViews(R.id.player_profile_button);
    }

    @Override
    public void onClick(final View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.player_profile_button:

                intent = new Intent(mMapViewActivity, MafiaProfileActivity.class);
                mMapViewActivity.startActivity(intent);

                break;
        }
    }
}
