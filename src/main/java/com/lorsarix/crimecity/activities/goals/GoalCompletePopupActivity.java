/*
 * Announces a finished goal, passed whole as a serializable intent extra. It fills in the goal's
 * name, its completion text and a character icon, then adds one reward cell for each reward that
 * is above zero. It then plays the completion sound, sets fonts, and sets up the close button's
 * touch area after layout. Every reward cell is inflated from goal_rewards, and the code assumes
 * that layout's first child is an ImageView and its second is a TextView.
 */
package com.lorsarix.crimecity.activities.goals;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.datamodel.CCGoal;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.media.Sound;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;

public class GoalCompletePopupActivity extends CCActivity implements FontUser {

	/**
	 * The caller must put a CCGoal under this key. onCreate dereferences mGoal without a null
	 * check, so if the extra is missing it throws.
	 */
	public static final String INTENT_EXTRA_GOAL = "com.lorsarix.crimecity.extras.goal";
	
	private CCGoal mGoal;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goal_complete_popup);
		
		mGoal = (CCGoal) getIntent().getSerializableExtra(INTENT_EXTRA_GOAL);			
		
		TextView goal_name_textview = (TextView) findViewById(R.id.goal_complete_popup_goal_text_textview);
		goal_name_textview.setText(mGoal.mName);
		
		TextView goal_completion_text_textview = (TextView) findViewById(R.id.goal_complete_popup_completion_text_textview);
		goal_completion_text_textview.setText(mGoal.mCompletionText);
		
		AsyncImageView turk_icon_imageview = (AsyncImageView) findViewById(R.id.goal_complete_popup_icon_imageview);
		turk_icon_imageview.setUrl(AssetUtils.getGoalCharacterIconImagePath(mGoal.mCharacterIcon));
		
		// rewards
		LinearLayout rewards_linearlayout = (LinearLayout) findViewById(R.id.goal_complete_popup_rewards_linearlayout);
		
		// This one inflater is shared by all the reward cells below.
		LayoutInflater inflater = (LayoutInflater) 
		getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	// Rewards of zero or less get no cell. The order of these blocks fixes the display order:
	// money, xp, respect, energy, mafia. For example, mMoneyReward 500 adds a cash icon next to
	// "500".
	if (mGoal.mMoneyReward > 0) {
		// The parent is passed with attachToRoot false so the cell gets layout params from the
		// rewards layout; addView then attaches it explicitly.
		View cell = inflater.inflate(R.layout.goal_rewards, rewards_linearlayout, false);
		
		// These casts depend on the child order in goal_rewards. If that layout is reordered, this
		// throws ClassCastException.
		View content = ((LinearLayout) cell).getChildAt(0);
		((ImageView) content).setImageResource(R.drawable.icon_cash_big);
		
		// Only the money amount is recolored, to opaque green (ARGB 0xff00ff00); the other rewards
		// keep the layout's text color.
		content = ((LinearLayout) cell).getChildAt(1);
		((TextView) content).setTextColor(0xff00ff00);
		((TextView) content).setTypeface(FontManager.getVonnesFont());
		((TextView) content).setText("" + mGoal.mMoneyReward);
		
		rewards_linearlayout.addView(cell);
	}
	
	if (mGoal.mXpReward > 0) {
		View cell = inflater.inflate(R.layout.goal_rewards, rewards_linearlayout, false);
		
		View content = ((LinearLayout) cell).getChildAt(0);
		((ImageView) content).setImageResource(R.drawable.icon_xp_large);

		content = ((LinearLayout) cell).getChildAt(1);
		((TextView) content).setTypeface(FontManager.getVonnesFont());
		((TextView) content).setText("" + mGoal.mXpReward);

		rewards_linearlayout.addView(cell);
	}

	if (mGoal.mRespectReward > 0) {
		View cell = inflater.inflate(R.layout.goal_rewards, rewards_linearlayout, false);

		View content = ((LinearLayout) cell).getChildAt(0);
		((ImageView) content).setImageResource(R.drawable.icon_respect_large);

		content = ((LinearLayout) cell).getChildAt(1);
		((TextView) content).setTypeface(FontManager.getVonnesFont());
		((TextView) content).setText("" + mGoal.mRespectReward);

		rewards_linearlayout.addView(cell);
	}

	if (mGoal.mEnergyReward > 0) {
		View cell = inflater.inflate(R.layout.goal_rewards, rewards_linearlayout, false);

		View content = ((LinearLayout) cell).getChildAt(0);
		((ImageView) content).setImageResource(R.drawable.icon_energy_large);

		content = ((LinearLayout) cell).getChildAt(1);
		((TextView) content).setTypeface(FontManager.getVonnesFont());
		((TextView) content).setText("" + mGoal.mEnergyReward);

		rewards_linearlayout.addView(cell);
	}

	if (mGoal.mMafiaReward > 0) {
		View cell = inflater.inflate(R.layout.goal_rewards, rewards_linearlayout, false);

		View content = ((LinearLayout) cell).getChildAt(0);
		((ImageView) content).setImageResource(R.drawable.icon_mafia_big);

		content = ((LinearLayout) cell).getChildAt(1);
		((TextView) content).setTypeface(FontManager.getVonnesFont());
		((TextView) content).setText("" + mGoal.mMafiaReward);

		rewards_linearlayout.addView(cell);
	}
		
		// Plays on every onCreate, so if the activity is recreated the sound plays again.
		Game.sounds().play(Sound.GOAL_COMPLETE);
		
		applyFontToLayout();
		
		// touch delegate for buttons
		final View parent = findViewById(R.id.parent_layout);		
		// Deferred until the view has been laid out, so the close button's size is known when its
		// touch area is set.
		parent.post(new Runnable() {
			@Override
			public void run() {
				// now you can get the view frame/size
				useTouchDelegate( (Button)findViewById(R.id.close_button), parent );				
			}			
		});		
	}
	
	public void closeButtonOnClick(final View v) {
		finish();
	}
	
	@Override
	public void applyFontToLayout() {
		
		TextView title_textview = (TextView) findViewById(R.id.goal_complete_popup_title_textview);
		title_textview.setTypeface(FontManager.getFrankieFont());
		
		TextView goal_name_textview = (TextView) findViewById(R.id.goal_complete_popup_goal_text_textview);
		goal_name_textview.setTypeface(FontManager.getVonnesFont());
		
		TextView goal_completion_text_textview = (TextView) findViewById(R.id.goal_complete_popup_completion_text_textview);
		goal_completion_text_textview.setTypeface(FontManager.getVonnesFont());
		
		TextView receive_textview = (TextView) findViewById(R.id.goal_complete_popup_receive_textview);
		receive_textview.setTypeface(FontManager.getFrankieFont());
		
		TextView okay_button = (TextView) findViewById(R.id.goal_complete_popup_okay_button);
		okay_button.setTypeface(FontManager.getSerpentineFont());		
	}
}
