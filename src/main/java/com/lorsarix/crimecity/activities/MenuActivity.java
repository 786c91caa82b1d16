/*
 * Main menu screen: it routes taps on its buttons to the game's other screens, shows count badges
 * for pending mafia requests and unspent skill points, and offers a single sound toggle. onCreate
 * wires up the views, sets the toggle icon from the global sound state and fills the badges;
 * onResume repeats the icon and badge refresh so both match the state on return. Taps pass through
 * a shared one-second debounce in menuItemOnClick. toggleSoundAndMusic mutes effects and music
 * together, and remembers which of them were on so the next tap restores only those.
 */
package com.lorsarix.crimecity.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.addfunds.AddFundsActivity;
import com.lorsarix.crimecity.activities.bank.BankActivity;
import com.lorsarix.crimecity.activities.mafia.MafiaActivity;
import com.lorsarix.crimecity.activities.mapmenu.MapMenuActivity;
import com.lorsarix.crimecity.activities.profile.ProfileTabActivity;
import com.lorsarix.crimecity.activities.store.StoreActivity;
import com.lorsarix.crimecity.activities.store.StoreEquipmentActivity;
import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.activities.tutorial.sections.Section;
import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.media.CCMediaService;
import com.lorsarix.crimecity.util.FormatUtil;
import com.lorsarix.crimecity.util.ViewUtil;

public class MenuActivity extends CCActivity implements FontUser {
	/**
	 * Length of the window after an accepted menu tap during which further taps are ignored.
	 */
	private static final long DISABLED_DURATION = 1000; // in ms
	private ImageButton mToggleSoundMusicButton;
	/**
	 * Unlike the other buttons this one is public, and enableAllViews leaves it out, so it stays
	 * enabled.
	 */
	public View mStoreButton;
	private View mEquipmentButton;
	private View mMapButton;
	private View mMafiaButton;
	private View mAddFundsButton;
	private View mBankButton;
	private View mMoreButton;

	private View mProfileButton;

	/**
	 * Wall-clock time after which the next menu tap is accepted; 0 means the next tap always
	 * passes.
	 */
	private long mClickValidAfter = 0;

	/**
	 * True when effects or background music is on; it chooses whether the toggle mutes or
	 * restores.
	 */
	private boolean mIsPlaySoundAndMusic;
	/**
	 * Which of music and effects were on at the last mute, so an unmute restores only those.
	 */
	private boolean mLastMusicState, mLastFXState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menu_layout);

		mToggleSoundMusicButton = (ImageButton) findViewById(R.id.menu_layout_sound_imagebutton);

		mStoreButton = findViewById(R.id.store_button);
		mEquipmentButton = findViewById(R.id.equipment_button);
		mMapButton = findViewById(R.id.map_button);
		mMafiaButton = findViewById(R.id.add_mafia_button);
		mAddFundsButton = findViewById(R.id.add_funds_button);
		mBankButton = findViewById(R.id.bank_button);
		mMoreButton = findViewById(R.id.more_button);
		mProfileButton = findViewById(R.id.profile_button);

		// The toggle shows "on" if either channel is active; it shows "off" only when effects are
		// disabled and background music is disabled.
		if (Game.sounds().areEffectsEnabled() != false || CCMediaService.sIsBGMusicDisabled != true) {
			mToggleSoundMusicButton.setBackgroundResource(R.drawable.button_soundon);
			mIsPlaySoundAndMusic = true;
		} else {
			mToggleSoundMusicButton.setBackgroundResource(R.drawable.button_soundoff);
			mIsPlaySoundAndMusic = false;
		}

		if (Game.sounds().areEffectsEnabled() != false || CCMediaService.sIsBGMusicDisabled != true) {
			mToggleSoundMusicButton.setBackgroundResource(R.drawable.button_soundon);
			mIsPlaySoundAndMusic = true;
		} else {
			mToggleSoundMusicButton.setBackgroundResource(R.drawable.button_soundoff);
			mIsPlaySoundAndMusic = false;
		}

		// Both default to true, so with nothing saved an unmute turns on both channels.
		mLastMusicState = Game.preferences().getBoolean("lastMusicState", true);
		mLastFXState = Game.preferences().getBoolean("lastFXState", true);

		updateMafiaNotifications();
		updateProfileSkillsNotifications();

		applyFontToLayout();

		// touche view animation
		final AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 0.6f);
		alphaAnimation.setDuration(0);
		alphaAnimation.setFillAfter(true);

		// Dims a pressed button to 60% opacity; fill-after keeps the zero-length animation applied
		// until release or cancel clears it.
		View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.startAnimation(alphaAnimation);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.clearAnimation();
					v.postInvalidate();
				}
				// Returning false leaves the event unconsumed, so the button's normal press and
				// click handling still runs.
				return false;
			}
		};

		// assign listener for animation
		mStoreButton.setOnTouchListener(buttonTouchListener);
		mEquipmentButton.setOnTouchListener(buttonTouchListener);
		mMapButton.setOnTouchListener(buttonTouchListener);
		mMafiaButton.setOnTouchListener(buttonTouchListener);
		mProfileButton.setOnTouchListener(buttonTouchListener);
		mAddFundsButton.setOnTouchListener(buttonTouchListener);
		mBankButton.setOnTouchListener(buttonTouchListener);
		mMoreButton.setOnTouchListener(buttonTouchListener);

		final View parent = findViewById(R.id.parent_layout);
		// Deferred with post so it runs after onCreate returns, once the view hierarchy exists,
		// before the close button's touch area is attached to the parent.
		parent.post(new Runnable() {
			@Override
			public void run() {
				useTouchDelegate((Button) findViewById(R.id.close_button), parent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The sound state is global, so it is read again here to keep the icon correct when this
		// screen comes back to the front.
		if (Game.sounds().areEffectsEnabled() != false || CCMediaService.sIsBGMusicDisabled != true) {
			mToggleSoundMusicButton.setBackgroundResource(R.drawable.button_soundon);
			mIsPlaySoundAndMusic = true;
		} else {
			mToggleSoundMusicButton.setBackgroundResource(R.drawable.button_soundoff);
			mIsPlaySoundAndMusic = false;
		}

		updateMafiaNotifications();
		updateProfileSkillsNotifications();
	}

	/**
	 * Example: a tap at 5000 ms is accepted and sets the window to 6000. A tap at 5400 is 600 ms
	 * inside it, so it is rejected and the window moves to 6400. Because rejected taps also extend
	 * the window, rapid tapping keeps it closed until a full second passes without a tap.
	 */
	public void menuItemOnClick(View target) {
		// Prevent the player from double-clicking.
		// See if the click is valid or not
		long clickTime = System.currentTimeMillis();
		if (clickTime > mClickValidAfter) {
			mClickValidAfter = clickTime + DISABLED_DURATION;
		} else {
			// A gap larger than the window can only come from the clock going backwards. For
			// example, with the window at 6000 and a tap at 4000, the gap is 2000. The window is
			// then cleared and this tap goes through, without re-arming the window.
			if (mClickValidAfter - clickTime <= DISABLED_DURATION) {
				// Invalid click
				mClickValidAfter = clickTime + DISABLED_DURATION;
				return;
			} else {
				// Just in case the clock shifted, re-enable clicking
				mClickValidAfter = 0;
			}
		}

		Intent intent = new Intent();

		// Store, map, mafia and more are started for a result under the shared request code 1337;
		// the other screens are started plainly.
		switch (target.getId()) {
			case R.id.store_button:
				intent.setClass(this, StoreActivity.class);
				startActivityForResult(intent, 1337);
				// The tutorial step is reported after the store screen has been started.
				Tutorial.getInstance().notifyComplete(Section.TAP_STORE, this);
				break;
			case R.id.equipment_button:
				intent.setClass(this, StoreEquipmentActivity.class);
				startActivity(intent);
				break;
			case R.id.map_button:
				intent.setClass(this, MapMenuActivity.class);
				startActivityForResult(intent, 1337);
				break;
			case R.id.add_mafia_button:
				intent.setClass(this, MafiaActivity.class);
				startActivityForResult(intent, 1337);
				break;
			case R.id.profile_button:
				intent.setClass(this, ProfileTabActivity.class);
				startActivity(intent);
				break;
			case R.id.add_funds_button:
				Logger.logInfo("start AddFundsActivity from MenuActivity");
				intent.setClass(this, AddFundsActivity.class);
				startActivity(intent);
				break;
			case R.id.bank_button:
				intent.setClass(this, BankActivity.class);
				startActivity(intent);
				break;
			case R.id.more_button:
				intent.setClass(this, MoreActivity.class);
				startActivityForResult(intent, 1337);
				break;
			default:
				break;
		}
	}

	private void updateMafiaNotifications() {
		TextView tv = (TextView) findViewById(R.id.add_mafia_notification_textview);
		// The badge shows the number of pending mafia requesters; zero hides it.
		int count = CCGameInformation.getInstance().mRequesters.size();
		if (count > 0) {
			tv.setText(count + "");
			tv.setVisibility(View.VISIBLE);
			// After a 100 ms delay, the text is shrunk to fit within the 10dp dimension in both
			// directions and then centered.
			Handler handler = new Handler();
			// Scale the badge text shortly after it has been set.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					FormatUtil.scaleTextInView((TextView) findViewById(R.id.add_mafia_notification_textview),
							(int) getResources()
									.getDimension(R.dimen.pixel_10dp), (int) getResources().getDimension(R.dimen.pixel_10dp));
					((TextView) findViewById(R.id.add_mafia_notification_textview)).setGravity(Gravity.CENTER);
				}
			}, 100);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space in the layout, so the button
			// layout does not shift.
			tv.setVisibility(View.INVISIBLE);
		}
	}

	private void updateProfileSkillsNotifications() {
		TextView tv = (TextView) findViewById(R.id.profile_notification_textview);
		// Same badge logic as the mafia badge, driven by the active player's unspent skill points.
		int skillPointsLeft = CCGameInformation.getInstance().mActivePlayer.getSkillPoints();
		if (skillPointsLeft > 0) {
			tv.setText(skillPointsLeft + "");
			tv.setVisibility(View.VISIBLE);
			Handler handler = new Handler();
			// Scale the badge text shortly after it has been set.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					FormatUtil.scaleTextInView((TextView) findViewById(R.id.profile_notification_textview),
							(int) getResources()
									.getDimension(R.dimen.pixel_10dp), (int) getResources().getDimension(R.dimen.pixel_10dp));
					((TextView) findViewById(R.id.profile_notification_textview)).setGravity(Gravity.CENTER);
				}
			}, 100);
		} else {
			tv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Muting records which channels were on and then turns both off. Unmuting restores from those
	 * records: both on, effects only, music only, or both when neither was recorded. Example:
	 * effects on and music off at mute gives lastFX=true and lastMusic=false, so the next tap
	 * takes the effects-only branch.
	 */
	public void toggleSoundAndMusic(View v) {
		if (mIsPlaySoundAndMusic) { // should disable sound and music
			mLastFXState = Game.sounds().areEffectsEnabled();

			mLastMusicState = !CCMediaService.sIsBGMusicDisabled; // get the actual bgm state

			Game.sounds().setEffectsEnabled(false);
			CCMediaService.sIsBGMusicDisabled = true;
			CCMediaService.pauseBackgroundMusic();

			mIsPlaySoundAndMusic = false;
			mToggleSoundMusicButton.setBackgroundResource(R.drawable.button_soundoff);

			// Both keys store "is off" flags: soundFX is the negation of effects enabled, and
			// bgMusic is the disabled flag. After a mute both are saved as true.
			Game.preferences().startEdit()
					.putBoolean("soundFX", !Game.sounds().areEffectsEnabled())
					.putBoolean("bgMusic", CCMediaService.sIsBGMusicDisabled)
					.putBoolean("lastMusicState", mLastMusicState)
					.putBoolean("lastFXState", mLastFXState).commit();
		} else if (mLastMusicState && mLastFXState) { // was playing sound and music
			// then enable sound and music
			Game.sounds().setEffectsEnabled(true);
			// Both channels were on before the mute, so both are turned back on.
			CCMediaService.sIsBGMusicDisabled = false;
			CCMediaService.playBackgroundMusic();

			mIsPlaySoundAndMusic = true;
			mToggleSoundMusicButton.setBackgroundResource(R.drawable.button_soundon);

			// The last-state records are saved only when muting; the restore branches leave them
			// as they are.
			Game.preferences().startEdit()
					.putBoolean("soundFX", !Game.sounds().areEffectsEnabled())
					.putBoolean("bgMusic", CCMediaService.sIsBGMusicDisabled).commit();
		} else if (mLastFXState) { // just enable last FX state

			// Only effects were on before the mute; music stays disabled and its saved flag is
			// left unchanged.
			Game.sounds().setEffectsEnabled(true);

			mIsPlaySoundAndMusic = true;
			mToggleSoundMusicButton.setBackgroundResource(R.drawable.button_soundon);

			Game.preferences().startEdit()
					.putBoolean("soundFX", !Game.sounds().areEffectsEnabled()).commit();
		} else if (mLastMusicState) { // just enable last bgm state

			// Only music was on before the mute; effects stay off and the soundFX preference is
			// left unchanged.
			CCMediaService.sIsBGMusicDisabled = false;
			CCMediaService.playBackgroundMusic();

			mIsPlaySoundAndMusic = true;
			mToggleSoundMusicButton.setBackgroundResource(R.drawable.button_soundon);

			Game.preferences().startEdit()
					.putBoolean("bgMusic", CCMediaService.sIsBGMusicDisabled).commit();
		} else { // everything is disabled (bgm is disabled, fx is disabled)
			// then enable sound and music
			Game.sounds().setEffectsEnabled(true);
			// Neither channel was recorded as on, so both are turned on rather than leaving the
			// toggle with no effect.
			CCMediaService.sIsBGMusicDisabled = false;
			CCMediaService.playBackgroundMusic();

			mIsPlaySoundAndMusic = true;
			mToggleSoundMusicButton.setBackgroundResource(R.drawable.button_soundon);

			Game.preferences().startEdit()
					.putBoolean("soundFX", !Game.sounds().areEffectsEnabled())
					.putBoolean("bgMusic", CCMediaService.sIsBGMusicDisabled).commit();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void applyFontToLayout() {
		TextView tv = (TextView) findViewById(R.id.main_menu_title_textview);
		tv.setTypeface(FontManager.getFrankieFont());
	}

	public void closeButtonOnClick(View v) {
		finish();
	}

	@Override
	public void setCancelable(boolean cancelable) {
		// Also enables or disables the close button, when the layout has one, to match
		// cancelability.
		super.setCancelable(cancelable);

		if (findViewById(R.id.close_button) != null) {
			ViewUtil.enableView(findViewById(R.id.close_button), cancelable);
		}
	}

	//This function allows us to lock all the buttons out that aren't elements of the bar.  Close Button still locks using setCancelable.
	public void enableAllViews(boolean enabled) {
		// The store and close buttons are not touched here; the close button follows setCancelable
		// instead.
		ViewUtil.enableView(mEquipmentButton, enabled);
		ViewUtil.enableView(mMapButton, enabled);
		ViewUtil.enableView(mMafiaButton, enabled);
		ViewUtil.enableView(mAddFundsButton, enabled);
		ViewUtil.enableView(mMoreButton, enabled);
		ViewUtil.enableView(mBankButton, enabled);
		ViewUtil.enableView(mProfileButton, enabled);
		ViewUtil.enableView(mToggleSoundMusicButton, enabled);
	}
}
