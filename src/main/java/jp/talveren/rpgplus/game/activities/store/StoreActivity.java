/*
 * Builds the main store menu as a grid of up to eight image buttons. getButtonInfoList returns the
 * ordered menu entries, and populateButtons binds entry i to the view with id store_button_i and
 * hides the unused slots. Taps go through menuItemOnClick to each entry's listener. The
 * subActivityLaunched flag blocks further taps while a building store started for result is open,
 * and onActivityResult clears it unless the result is RESULT_FINISH. The buttons are rebuilt on
 * every onResume, so targeted-sale availability and tutorial state are read again each time.
 */
package jp.talveren.rpgplus.game.activities.store;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.callbacks.FontUser;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.uilib.image.ResampleImageView;

import unnamed.ExpansionDialogs;
import unnamed.FontUtils;
import unnamed.GameState;
import unnamed.ResourceLookup;
import unnamed.TutorialManager;
import unnamed.TutorialSection;
import unnamed.ViewUtils;

public class StoreActivity extends CCActivity implements FontUser {

	/**
	 * Holds the expansion dialog so onStop can dismiss it.
	 */
	public Dialog dialog;
	/**
	 * Set by the building buttons before they start a sub-store for result, and cleared in
	 * onActivityResult.
	 */
	public boolean subActivityLaunched = false;
	/**
	 * Holds only the slot views bound in the latest populateButtons pass; the list is cleared at
	 * the start of each pass.
	 */
	public List<ResampleImageView> storeButtons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.store_layout);

		// Capacity 8 matches the eight button slots populateButtons handles.
		storeButtons = new ArrayList<ResampleImageView>(8);
		populateButtons();

		applyFontToLayout();

		final View parentLayout = findViewById(R.id.parent_layout);
		// Posting defers the call until the layout pass has run, so the views have their measured
		// bounds.
		parentLayout.post(new Runnable() {
			@Override
			public void run() {
				useTouchDelegate(findViewById(R.id.close_button), parentLayout);
			}
		});
	}

	/**
	 * The buttons of this store page in slot order; store pages with other buttons override it.
	 */
	public List<StoreMenuItem> getButtonInfoList() {
		// List order is slot order. When the targeted sale is available there are 8 entries
		// filling slots 0–7; otherwise there are 7, every entry moves down one slot and slot 7 is
		// hidden.
		List<StoreMenuItem> stuff = new ArrayList<StoreMenuItem>(8);
        if (GameState.getInstance().targetedSale.isAvailable()){
		    stuff.add(new StoreMenuItem("drawable/buttonstore_targeted_sale.png", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(StoreActivity.this, StoreTargetedSaleActivity.class));
                }

            }));

        }

		stuff.add(new StoreMenuItem("drawable/buttonstore_special.png", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(StoreActivity.this, StoreSpecialActivity.class));
			}

		}));

		StoreMenuItem m;
		m = new StoreMenuItem("drawable/buttonstore_moneybuildings.png", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is set before the activity starts, so a second tap that arrives before
				// onActivityResult is ignored by menuItemOnClick.
				subActivityLaunched = true;
				startActivityForResult(new Intent(StoreActivity.this, StoreMoneyBuildingsActivity.class), REQUEST_FINISH);
				// Marks the money-buildings tutorial step as done once the tap happens.
				TutorialManager.getInstance().notifyComplete(TutorialSection.TAP_MONEY_BUILDINGS, this);
			}

		});
		// This is the only entry given a category, which makes it the only button left enabled
		// while a tutorial is active.
		m.category = "moneybuildings";
		stuff.add(m);

		stuff.add(new StoreMenuItem("drawable/buttonstore_defensebuildings.png", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				subActivityLaunched = true;
				startActivityForResult(new Intent(StoreActivity.this, StoreDefenseBuildingsActivity.class), REQUEST_FINISH);
			}

		}));

		stuff.add(new StoreMenuItem("drawable/buttonstore_boostbuildings.png", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				subActivityLaunched = true;
				startActivityForResult(new Intent(StoreActivity.this, StoreBoostBuildingsActivity.class), REQUEST_FINISH);
			}

		}));

		stuff.add(new StoreMenuItem("drawable/buttonstore_decorations.png", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				subActivityLaunched = true;
				startActivityForResult(new Intent(StoreActivity.this, StoreDecorationsActivity.class), REQUEST_FINISH);
			}

		}));

		stuff.add(new StoreMenuItem("drawable/buttonstore_expansion.png", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is kept in a field so onStop can close it if the activity stops while
				// it is showing.
				dialog = ExpansionDialogs.createDialog(StoreActivity.this);
			}

		}));

		stuff.add(new StoreMenuItem("drawable/buttonmain_equipment.png", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The equipment, special and targeted-sale entries start without a result and
				// leave the flag unset, so the menu stays tappable afterwards.
				StoreActivity.this.startActivity(new Intent(StoreActivity.this, StoreEquipmentActivity.class));
			}

		}));
		return stuff;
	}

	/**
	 * Populates the list of buttons for the activity.
	 */
	private void populateButtons() {
		List<StoreMenuItem> stuff = getButtonInfoList();

		// Configure all of the buttons
		storeButtons.clear();

		// Dims a button while it is pressed.
		final AlphaAnimation animation = new AlphaAnimation(0.6f, 0.6f);
		animation.setDuration(0);
		animation.setFillAfter(true);

		View.OnTouchListener buttonAnimatorListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.startAnimation(animation);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.clearAnimation();
					v.postInvalidate();
				}

				// Returning false leaves the touch unconsumed, so normal click handling still
				// runs.
				return false;
			}
		};

		boolean tutorialActive = TutorialManager.getInstance().active;
		for (int i = 0; i < stuff.size(); ++i) {
			StoreMenuItem menuItem = stuff.get(i);
			// For example, index 3 becomes "store_button_3" and is resolved to a view id at run
			// time.
			String buttonName = "store_button_" + i;
			int id = ResourceLookup.getResourceId(ResourceLookup.idClass, buttonName);
			ResampleImageView view = (ResampleImageView) findViewById(id);
			// A slot that the layout does not contain is skipped, so its entry is neither shown
			// nor added to storeButtons.
			if (view != null) {
				view.setVisibility(View.VISIBLE);
				view.setTag(menuItem);
				view.setDrawablePath(menuItem.imagePath);
				view.setOnTouchListener(buttonAnimatorListener);
				storeButtons.add(view);
				// With no tutorial every button is enabled; during a tutorial only the
				// "moneybuildings" entry is.
				boolean enableButton = !tutorialActive || "moneybuildings".equals(menuItem.category);
				ViewUtils.setViewEnabled(view, enableButton);
			}
		}

		// Configure leftover buttons as invisible and disabled
		for (int i = stuff.size(); i < 8; ++i) {
			String buttonName = "store_button_" + i;
			int id = ResourceLookup.getResourceId(ResourceLookup.idClass, buttonName);
			ResampleImageView view = (ResampleImageView) findViewById(id);
			if (view != null) {
				view.setVisibility(View.GONE);
				// Clearing the tag makes menuItemOnClick do nothing for a hidden slot.
				view.setTag(null);
				view.setOnTouchListener(null);
				ViewUtils.setViewEnabled(view, false);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, including the first one right after onCreate, so sale and
		// tutorial state are current each time the menu is shown.
		populateButtons();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Runs the action of the tapped store button unless a sub-activity was already launched.
	 */
	public void menuItemOnClick(View v) {
		// Taps are dropped while a sub-store is open, and a slot with no tag does nothing.
		if (!subActivityLaunched) {
			StoreMenuItem item = (StoreMenuItem) v.getTag();
			if (item == null) {
			} else {
				item.clickListener.onClick(v);
			}
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_FINISH result leaves the flag set, so the menu stays blocked.
		if (resultCode != RESULT_FINISH) {
			subActivityLaunched = false;
		}
	}

	@Override
	public void applyFontToLayout() {
		TextView storeTitle = (TextView) findViewById(R.id.main_menu_title);
		storeTitle.setTypeface(FontUtils.loadTypeface("frankie"));

	}

	public void closeButtonOnClick(View button) {
		finish();
	}

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Keeps the close button's enabled state in step with the cancelable setting.
        ViewUtils.setViewEnabled(findViewById(R.id.close_button), cancelable);
    }

    /**
     * imagePath goes to setDrawablePath. category stays null unless set after construction.
     */
    public static final class StoreMenuItem {
		final String imagePath;
		final View.OnClickListener clickListener;
        public String category;

		public StoreMenuItem(String imagePath, View.OnClickListener clickListener) {
			this.imagePath = imagePath;
			this.clickListener = clickListener;
		}
	}
}
