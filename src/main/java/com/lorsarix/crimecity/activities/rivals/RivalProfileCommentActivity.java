/*
 * Reuses ProfileCommentActivity for a rival by reading the player and wall posts from
 * CCGameController's mRivalInfo. Both getters return null while mRivalInfo is null. populateViews
 * keeps the base setup and then draws the rival's body taken from the map's area view. It also
 * hides the code text view and calls toggleViews(false).
 */
package com.lorsarix.crimecity.activities.rivals;

import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.profile.ProfileCommentActivity;
import com.lorsarix.crimecity.activities.profile.ProfileView;
import com.lorsarix.crimecity.datamodel.CCPlayer;
import com.lorsarix.crimecity.datamodel.CCPlayerWall;
import com.lorsarix.crimecity.game.CCGameController;
import com.lorsarix.crimecity.game.model.CCCharacter;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.area.GameAreaView;

import java.util.ArrayList;

/**
 * Goal: Inherit different sources for the player data and wall posts, when viewing different players.
 */

public class RivalProfileCommentActivity extends ProfileCommentActivity {

    @Override
    protected CCPlayer getPlayer() {
        // Null until rival info has been loaded into the controller.
        final CCPlayer rival = CCGameController.getInstance().mRivalInfo != null ? CCGameController.getInstance().mRivalInfo.mRival : null;
        return rival;
    }

    @Override
    protected ArrayList<CCPlayerWall> getWallPosts() {
        ArrayList<CCPlayerWall> postList = CCGameController.getInstance().mRivalInfo != null ? CCGameController.getInstance().mRivalInfo.mRivalPosts
                : null;
        return postList;
    }

    @Override
    protected void populateViews() {
        super.populateViews();

        // Show the rival
        final ProfileView profileView = (ProfileView)findViewById(R.id.profile_imageview);
        final CCMapCity mapCity = CCMapCity.getInstance();
        final GameAreaView areaView = mapCity.mAreaModel.mAreaView;
        // The body comes from the character the map's area view holds, not from mRivalInfo. When
        // that is null, the profile view keeps what the base class set.
        CCCharacter rival = areaView.getRivalOrNeighbor();
        if (rival != null) {
            profileView.setAnimationBody(rival.mAnimationBody);
        }

        TextView codeTextView = (TextView)findViewById(R.id.code_textview);
        codeTextView.setVisibility(View.GONE);

        toggleViews(false);

    }
}
