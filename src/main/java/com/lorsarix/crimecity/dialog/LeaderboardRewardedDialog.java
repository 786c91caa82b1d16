/*
 * Modal dialog that congratulates the player on a leaderboard rank, filled from the reward's Item
 * found in the game data by reward type id; both of its buttons just dismiss it.
 */
package com.lorsarix.crimecity.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.LeaderboardReward;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;

public class LeaderboardRewardedDialog extends DialogView implements View.OnClickListener{

	public LeaderboardRewardedDialog(Context context, int rank, LeaderboardReward reward) {
		super(R.layout.leaderboard_congrats, R.style.Theme_Translucent_Dim, context, Flag.MODAL);
		
		Item rewardItem;
		rewardItem = Game.data().get(Item.class, reward.mRewardTypeId);
		
		// Without a matching Item the dialog dismisses itself and returns before it wires the
		// buttons or fills any text.
		if (rewardItem == null)
		{
			dismiss();
			return;
		}
		
		((Button) findViewById(R.id.close_button)).setOnClickListener(this);
		((Button) findViewById(R.id.okay_button)).setOnClickListener(this);

		((TextView) findViewById(R.id.leaderboard_rank)).setText(Integer.toString(rank));
		((TextView) findViewById(R.id.leaderboard_reward_name)).setText(rewardItem.mName);
		((AsyncImageView) findViewById(R.id.leaderboard_image)).setUrl(AssetUtils.getItemImagePath(rewardItem));
		((TextView) findViewById(R.id.leaderboard_reward_attack)).setText(Integer.toString(rewardItem.mAttack));
		((TextView) findViewById(R.id.leaderboard_reward_defense)).setText(Integer.toString(rewardItem.mDefense));
		((TextView) findViewById(R.id.leaderboard_reward_bonus)).setText(reward.mRewardDescription);
	}

	/**
	 * Both close_button and okay_button are routed here, so any click closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
	}

}
