/*
 * More menu, a second tier below the main menu: each button opens a secondary screen such as help,
 * mafia, rivals, news, settings, the account ID screen or about. onCreate applies the title font,
 * gives every listed button a 60% dim while pressed, and extends the close button's touch area
 * once the layout exists. menuItemOnClick applies the same one-second debounce as the main menu
 * before choosing a screen from the tapped view's id.
 */
package com.lorsarix.crimecity.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.mafia.MafiaActivity;
import com.lorsarix.crimecity.activities.more.AboutActivity;
import com.lorsarix.crimecity.activities.more.LorsarixIdActivity;
import com.lorsarix.crimecity.activities.more.HelpActivity;
import com.lorsarix.crimecity.activities.more.SettingsActivity;
import com.lorsarix.crimecity.activities.news.NewspaperActivity;
import com.lorsarix.crimecity.activities.rivals.BrowseRivalsActivity;
import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;

public class MoreActivity extends CCActivity implements FontUser {
	private static final long DISABLED_DURATION = 1000; // in ms
	/**
	 * Time after which the next tap is accepted. A rejected tap pushes it forward again, and a gap
	 * larger than DISABLED_DURATION is treated as a clock jump that re-enables clicking.
	 */
	private long mClickValidAfter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_layout);

		applyFontToLayout();

		// touche view animation
		final AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 0.6f);
		alphaAnimation.setDuration(0);
		alphaAnimation.setFillAfter(true);

		View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.startAnimation(alphaAnimation);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.clearAnimation();
					v.postInvalidate();
				}
				// Not consuming the event lets the buttons' own press and click handling continue.
				return false;
			}
		};

		findViewById(R.id.visit_mafia_button).setOnTouchListener(buttonTouchListener);
		findViewById(R.id.rivals_button).setOnTouchListener(buttonTouchListener);
		findViewById(R.id.news_button).setOnTouchListener(buttonTouchListener);
		findViewById(R.id.settings_button).setOnTouchListener(buttonTouchListener);
		findViewById(R.id.lorsarix_id_button).setOnTouchListener(buttonTouchListener);
		findViewById(R.id.help_button).setOnTouchListener(buttonTouchListener);
		findViewById(R.id.about_button).setOnTouchListener(buttonTouchListener);

		final View parent = findViewById(R.id.parent_layout);
		// Posted so the touch delegate is set up after onCreate, when the close button and parent
		// are in place.
		parent.post(new Runnable() {
			@Override
			public void run() {
				useTouchDelegate((Button) findViewById(R.id.close_button), parent);
			}
		});
	}

	public void menuItemOnClick(View target) {
		// Prevent the player from double-clicking.
		// See if the click is valid or not
		long clickTime = System.currentTimeMillis();
		if (clickTime > mClickValidAfter) {
			mClickValidAfter = clickTime + DISABLED_DURATION;
		} else {
			// Example: an accepted tap at 1000 sets 2000; a tap at 1500 is rejected and moves the
			// window to 2500.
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

		switch (target.getId()) {
			case R.id.help_button:
				intent.setClass(this, HelpActivity.class);
				startActivity(intent);
				break;
			case R.id.visit_mafia_button:
				intent.setClass(this, MafiaActivity.class);
				// Extra 3 asks MafiaActivity to open on that starting tab rather than its default.
				intent.putExtra("com.lorsarix.crimecity.extras.startingTab", 3);
				startActivityForResult(intent, 1337);
				break;
			case R.id.rivals_button:
				// Builds a fresh Intent instead of reusing the shared one; the resulting launch is
				// the same as setClass.
				intent = new Intent(this, BrowseRivalsActivity.class);
				startActivityForResult(intent, 1337);
				break;
			case R.id.news_button:
				Logger.logInfo("Player opened news from more menu");
				intent.setClass(this, NewspaperActivity.class);
				startActivityForResult(intent, 1337);
				break;
			case R.id.settings_button:
				intent.setClass(this, SettingsActivity.class);
				// Settings, the ID screen, news, rivals and mafia are started for a result under
				// request code 1337; help and about are started plainly.
				startActivityForResult(intent, 1337);
				break;
			case R.id.lorsarix_id_button:
				intent.setClass(this, LorsarixIdActivity.class);
				startActivityForResult(intent, 1337);
				break;
			case R.id.about_button:
				intent.setClass(this, AboutActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	public void applyFontToLayout() {
		TextView tv = (TextView) findViewById(R.id.more_menu_title_textview);
		tv.setTypeface(FontManager.getFrankieFont());
	}

	public void closeButtonOnClick(View v) {
		finish();
	}

}
