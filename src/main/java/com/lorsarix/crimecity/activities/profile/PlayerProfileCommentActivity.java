package com.lorsarix.crimecity.activities.profile;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodel.CCPlayer;
import com.lorsarix.crimecity.datamodel.CCPlayerWall;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.model.area.AreaModel;
import com.lorsarix.crimecity.game.model.area.CCMapCity;

import java.util.ArrayList;

public class PlayerProfileCommentActivity extends ProfileCommentActivity {

	@Override
	protected CCPlayer getPlayer() {
		// This always shows the active player's own wall.
		return CCGameInformation.getInstance().mActivePlayer;
	}

	@Override
	protected ArrayList<CCPlayerWall> getWallPosts() {
		return CCGameInformation.getInstance().mWallPosts;
	}

	@Override
	protected boolean isMyWall() {
		return true;
	}

	/**
	 * The views are refreshed on every resume so changes made on other screens show up.
	 */
	@Override
	protected void onResume() {
		// Follow this with a load from the data model
		super.onResume();
		populateViews();
	}

	@Override
	protected void populateViews() {
		super.populateViews();
		// We can do an unchecked cast because this activity was instantiated with a CCActivePlayer already
		final CCActivePlayer player = (CCActivePlayer) getPlayer();
		// Populate the views
		AreaModel areaModel = CCMapCity.getInstance().mAreaModel;

		// The avatar body comes from the city map's area model, not from the player object.
		ProfileView profileView = (ProfileView) findViewById(R.id.profile_imageview);
		profileView.setAnimationBody(areaModel.mAvatar.mAnimationBody);
	}
}
