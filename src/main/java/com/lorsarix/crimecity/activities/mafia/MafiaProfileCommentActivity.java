/*
 * Shows the comment wall of the neighbor held in CCGameController's mNeighborInfo, reusing the
 * profile comments screen. Both getters yield null when no neighbor info is loaded. The controls
 * meant for the viewer's own profile are switched off after the base class fills the views.
 */
package com.lorsarix.crimecity.activities.mafia;

import com.lorsarix.crimecity.activities.profile.ProfileCommentActivity;
import com.lorsarix.crimecity.datamodel.CCPlayer;
import com.lorsarix.crimecity.datamodel.CCPlayerWall;
import com.lorsarix.crimecity.game.CCGameController;

import java.util.ArrayList;

/**
 * 
 * The profile comments activity, used for displaying comments on a CCPlayer's profile
 * 
 */
public class MafiaProfileCommentActivity extends ProfileCommentActivity {

    @Override
    protected CCPlayer getPlayer() {
        return CCGameController.getInstance().mNeighborInfo != null ? CCGameController.getInstance().mNeighborInfo.mNeighbor : null;
    }

    @Override
    protected ArrayList<CCPlayerWall> getWallPosts() {
        return CCGameController.getInstance().mNeighborInfo != null ? CCGameController.getInstance().mNeighborInfo.mNeighborPosts : null;
    }

    @Override
    protected void populateViews() {
        super.populateViews();
        // disable the buttons only player can use
        toggleViews(false);
    }
}
