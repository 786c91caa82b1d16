/*
 * Shows the reward for visiting a mafia member's neighborhood, using CCGameController's
 * mNeighborInfo: the member's portrait, a hood title built from their username, and the money,
 * energy and stamina amounts. onCreate inflates the layout, and initViews fills it by calling
 * displayReward once for each amount.
 */
package com.lorsarix.crimecity.activities.mafia;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.datamodel.CCPortraitImage;
import com.lorsarix.crimecity.datamodel.NeighborInfo;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.game.CCGameController;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;

public class MafiaVisitRewardActivity extends CCActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mafia_visit_reward);
		
		initViews();
	}

	private void initViews() {

		Resources res = getResources();
		
		// visited mafia member
		NeighborInfo neighborInfo = CCGameController.getInstance().mNeighborInfo;
		
		AsyncImageView mafiaAvatar = (AsyncImageView)findViewById(R.id.mafia_avatar_imageview);
		// mNeighborInfo and its neighbor are used without null checks, so both must be set before
		// this screen opens; the neighbor's cache keys select the avatar's outfit and image.
		new CCPortraitImage().loadPortraitFromOutfit(neighborInfo.mNeighbor.mOutfitBaseCacheKey, neighborInfo.mNeighbor.mImageBaseCacheKey, mafiaAvatar);
		
		TextView hoodTitle = (TextView)findViewById(R.id.mafia_hood_textview);
		// Fills the mafia_ones_hood string resource with the neighbor's username.
		hoodTitle.setText(res.getString(R.string.mafia_ones_hood, neighborInfo.mNeighbor.mUsername));
		hoodTitle.setTypeface(FontManager.getVonnesFont());
		
		// you received
		TextView receiveHood = (TextView)findViewById(R.id.mafia_you_received_textview);
		receiveHood.setTypeface(FontManager.getVonnesFont());

		// reward
		if (neighborInfo.mVisitReward != null) {
			
			// Without a visit reward, the three reward views keep their layout state.
			displayReward(R.id.mafia_reward_money_textview, neighborInfo.mVisitReward.mMoney);
			displayReward(R.id.mafia_reward_enegy_textview, neighborInfo.mVisitReward.mEnergy);
			displayReward(R.id.mafia_reward_stamina_textview, neighborInfo.mVisitReward.mStamina);
		}

	}
	
	private void displayReward(int viewID, int value) {
		TextView textView = (TextView)findViewById(viewID);
		textView.setTypeface(FontManager.getVonnesFont());
		// Only positive amounts are shown, and zero or negative hides the view; money gets a
		// dollar sign, so 250 reads "$250".
		if (value > 0) {
			textView.setText(String.valueOf(value));
			if (viewID == R.id.mafia_reward_money_textview)
				textView.setText("$" + String.valueOf(value));
			
			textView.setVisibility(View.VISIBLE);
		} else
			textView.setVisibility(View.GONE);
	} 

	/**
	 * Both handlers just close the screen.
	 */
	public void onClickOkay(View v) {
		finish();
	}
	
	public void closeButtonOnClick(View v) {
		finish();
	}
	
}
