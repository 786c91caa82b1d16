/*
 * Screen that lists store products for real-money purchase and animates the player's cash and gold
 * counters after a buy. onCreate builds the product list, filters and sorts it, and hands it to
 * AddFundsAdapter, whose buy buttons call back into onClick. A Purchaser from PurchaserDelegate
 * follows the activity lifecycle through start, resume and stop. onBillingSupported fills the
 * three-state mIsBillingSupported flag, which gates every purchase. One Handler carries the sale
 * countdown and the counter animation, and onStop clears it. A free-gold button, shown only
 * outside a sale, opens one of four offer walls.
 */
package com.lorsarix.crimecity.activities.addfunds;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbetia.RalbetiaContact;
import com.ralbetia.RalbetiaOfferActivity;
import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.activities.addfunds.AddFundsAdapter.AddFundsListItem;
import com.lorsarix.crimecity.activities.offers.FlurryActivity;
import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.datamodel.CCCommerceProduct;
import com.lorsarix.crimecity.dialog.WaitDialog;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.ui.TimerTextView;
import com.lorsarix.crimecity.ui.widget.SyncImageView;
import com.lorsarix.crimecity.util.FormatUtil;
import com.lorsarix.crimecity.util.OfferUtil;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.tapjoy.TapjoyConnect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AddFundsActivity extends CCActivity implements View.OnClickListener
{

	private static final String LOG_TAG = "billing";
	/**
	 * Offer wall choices: tapToEarnFreeGoldButton picks one of these four values and remembers it
	 * under the offerWall preference.
	 */
	private static final int OFFER_TAP_JOY = 0;
	private static final int OFFER_FLURRY = 1;
	private static final int OFFER_RALBETIA = 2;
	private static final int OFFER_SPONSER_PAY = 3;
	/**
	 * Number of steps a counter animation is split into: setCash and setGold divide the gap to the
	 * new total by this, so a gap of 260 moves 10 per tick.
	 */
	public static final int UPDATE_RATE = 25;

	protected ArrayList<AddFundsListItem> mList;
	private Handler mHandler = new Handler();

	private TextView mCurrencyTextView;
	private TextView mGoldTextView;
	/**
	 * Animation state for each counter: the target is the player's real total, the current value
	 * is what the text view shows, and the two are equal once an animation ends.
	 */
	private long mTargetMoneyValue;
	private long mTargetGoldValue;
	private long mCurrentMoneyValue;
	private long mCurrentGoldValue;

	/**
	 * Signed step added per tick, recomputed only when a new target arrives and never zero in
	 * magnitude.
	 */
	private long mGoldTickIncrement;
	private long mMoneyTickIncrement;

	private AddFundsAdapter mAdapter = new AddFundsAdapter();

	private Purchaser mPurchaser;

	/**
	 * Besides gating purchases, null here makes onResume open the wait dialog, and onClick accepts
	 * taps only when this is true.
	 */
	private Boolean mIsBillingSupported = null;// unknown until the purchaser reports back
	private CCCommerceProduct mCurrentProduct = null;

	private TimerTextView mTimerTextView;

	/**
	 * Records that onResume opened the wait dialog, so onStop closes it only in that case.
	 */
	private boolean mLaunchedDialog;

	private Button mFreeGoldButton;

	private ImageView mTimerImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_funds);

		mPurchaser = PurchaserDelegate.getPurchaser(this, mHandler);

		CCGameInformation gameInformation = CCGameInformation.getInstance();

		SyncImageView bgImageView = (SyncImageView) findViewById(R.id.add_funds_bg_imageview);
		bgImageView.setUrl("backgrounds/ccmyprofile_background.png");

		mTimerImageView = (ImageView) findViewById(R.id.add_funds_timer_imageview);
		mTimerTextView = (TimerTextView) findViewById(R.id.add_funds_timer_textview);

		mFreeGoldButton = (Button) findViewById(R.id.add_funds_tap_to_earn_free_gold_button);

		// During a currency sale the countdown and its image take the place of the free-gold
		// button; otherwise toggleTimer(false) hides them.
		if (gameInformation.isCurrencySale())
		{
			mTimerTextView.setVisibility(View.VISIBLE);
			mTimerTextView.setTimeFormat(2);
			mTimerTextView.setDaysCutoff(2);
			mTimerTextView.setDayStringFormat("%d DAYS!");
			String str = this.getResources().getString(R.string.add_funds_sale_ends_in) + " ";
			mTimerTextView.setPreTimeString(str);
			mTimerTextView.setEndTime(gameInformation.mSaleEndDate.getTime());
			toggleTimer(true);

			// Refresh the sale countdown once a second

			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					mTimerTextView.updateTime();
					// Re-posting itself keeps the tick going once a second until onTimeUp or
					// onStop removes the handler's callbacks.
					mHandler.postDelayed(this, 1000);
				}
			});

			mTimerTextView.setTimeUpListener(new TimerTextView.OnTimeUpListener()
			{
				@Override
				public void onTimeUp(View v)
				{
					// Clears every pending task on the shared handler, which stops the
					// once-a-second refresh along with anything else queued there.
					mHandler.removeCallbacksAndMessages(null);
					TextView view = (TextView) v;
					view.setText("Last Chance!");
				}
			});
		}
		else
		{
			toggleTimer(false);
		}

		mCurrencyTextView = (TextView) findViewById(R.id.add_funds_cash_textview);
		mGoldTextView = (TextView) findViewById(R.id.add_funds_gold_textview);

		final CCActivePlayer activePlayer = CCGameInformation.getInstance().mActivePlayer;

		// Counters start at the player's totals; setCash and setGold later parse these texts back
		// as the animation's starting point.
		mCurrencyTextView.setText(FormatUtil.formatNumberToLocalCurrency(activePlayer.getMoney()));
		mGoldTextView.setText(FormatUtil.formatNumberToLocalCurrency(activePlayer.getGold()));

		final ListView listView = (ListView) findViewById(R.id.add_funds_listview);
		listView.setAdapter(mAdapter);

		mAdapter.setOnClickListener(this);

		mList = new ArrayList<AddFundsListItem>();

		Collection<CCCommerceProduct> values = CCCommerceProduct.sCCCommerceProductManager.values();
		Iterator<CCCommerceProduct> iterator = values.iterator();
		// Only list store products below id 3000 that have a localized price
		while (iterator.hasNext())
		{
			CCCommerceProduct commerceProduct = iterator.next();

			if (commerceProduct.mObjectId < 3000
					&& commerceProduct.mInStore
					&& commerceProduct.getLocalizedPrice() != null)
			{
				AddFundsListItem addFundsListItem = new AddFundsListItem();

				addFundsListItem.mCommerceProduct = commerceProduct;
				mList.add(addFundsListItem);
			}
		}
		// Sorts ascending by mDisplayOrder through AddFundsListItem.compareTo.
		Collections.sort(mList);
		mAdapter.setList(mList);

		final View parent = findViewById(R.id.parent_layout);

		// Deferred through the parent's message queue, so it runs after onCreate returns and the
		// close button is attached.
		parent.post(new Runnable()
		{
			public void run()
			{
				Button closeButton = (Button) AddFundsActivity.this.findViewById(R.id.close_button);
				useTouchDelegate(closeButton, parent);
			}
		});

	}

	/**
	 * Shows the countdown and hides the free-gold button when on; when off, hides the countdown
	 * and shows the button unless the application's market check hides it.
	 */
	private void toggleTimer(boolean timeOn)
	{
		if (timeOn)
		{
			mTimerTextView.setVisibility(View.VISIBLE);
			mTimerImageView.setVisibility(View.VISIBLE);
			mFreeGoldButton.setVisibility(View.GONE);
		}
		else
		{
			mTimerTextView.setVisibility(View.GONE);
			mTimerImageView.setVisibility(View.GONE);
			mFreeGoldButton.setVisibility(CrimeCityApplication.isAmazonMarket() ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Starts the purchaser with no public key; the returned Intent is not used here.
		mPurchaser.start(null);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		mPurchaser.resume();

		// Show a wait dialog until billing support is known
		if (mIsBillingSupported == null)
		{
			mLaunchedDialog = true;
			WaitDialog.show(this);
		}
	}

	public void closeButtonOnClick(View target)
	{
		Logger.logInfo("Player closed add funds via the close button");
		this.finish();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		Logger.logInfo("Player closed add funds via the back button");
	}

	/**
	 * Result of the billing check: closes the wait dialog and records the answer. When billing is
	 * unavailable it shows a non-cancelable alert whose only button finishes the activity; the
	 * title and message are getErrorMessages()[0] and [1], and the alert is skipped if the
	 * activity has no window.
	 */
	public void onBillingSupported(boolean isSupported)
	{
		WaitDialog.close();

		mIsBillingSupported = isSupported;

		if (!mIsBillingSupported)
		{
			// If Billing is not supported do something about it! the only way to go is OK
			if (this.getWindow() != null)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_Translucent_Alert));
				builder.setTitle(getResources().getString(mPurchaser.getErrorMessages()[0])).setMessage(getResources().getString(mPurchaser.getErrorMessages()[1]))
						.setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id)
					{
						AddFundsActivity.this.finish();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Taps are ignored while support is unknown or false, or while the purchaser is
		// disconnected; the null check comes first so the Boolean is never unboxed while null.
		if (mIsBillingSupported != null && mIsBillingSupported && mPurchaser.isConnected())
		{
			// The buy button's tag is the AddFundsListItem that AddFundsAdapter.getView stored on
			// it.
			mCurrentProduct = ((AddFundsListItem) (v.getTag())).mCommerceProduct;
			Logger.logInfo(String.format("Player initiated a purchase for '%s':%d - product id %s",
					mCurrentProduct.mName,
					mCurrentProduct.mCalculatedAmount,
					mCurrentProduct.mProductId));

			mPurchaser.requestPurchase(mCurrentProduct);
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();

		if (mLaunchedDialog)
		{
			WaitDialog.close();
			mLaunchedDialog = false;
		}

		mPurchaser.stop();

		// Drops every queued task on the handler: the sale countdown and any pending counter
		// animation step.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Update the ui
	 */
	public void purchaseComplete()
	{
		updateFunds();
	}

	/**
	 * One animation tick: reads the player's current totals and passes them to setCash and
	 * setGold, which re-queue this runnable while either counter is short of its target.
	 */
	private Runnable mUpdateAllValues = new Runnable()
	{
		@Override
		public void run()
		{
			CCActivePlayer activePlayer = CCGameInformation.getInstance().mActivePlayer;
			setCash(activePlayer.getMoney());
			setGold(activePlayer.getGold());
		}
	};

	/**
	 * Removing before posting keeps at most one pending tick; the first tick runs 10 ms later.
	 */
	private void updateFunds()
	{
		mHandler.removeCallbacks(mUpdateAllValues);
		mHandler.postDelayed(mUpdateAllValues, 10);
	}

	/**
	 * A new target restarts the animation from the number on screen, with the step set to the gap
	 * divided by UPDATE_RATE using integer division. From 1,000 to 1,260 the step is 10, so the
	 * target is reached after 26 ticks. From 1,000 to 1,010 the division gives 0, so the step
	 * becomes +1. A repeated target keeps the running step.
	 */
	public void setCash(long value)
	{
		if (mTargetMoneyValue != value)
		{
			mTargetMoneyValue = value;
			mCurrentMoneyValue = FormatUtil.readNumberFromLocalCurrencyString(mCurrencyTextView.getText().toString());
			mMoneyTickIncrement = (mTargetMoneyValue - mCurrentMoneyValue) / UPDATE_RATE;
			if (mMoneyTickIncrement == 0)
			{
				mMoneyTickIncrement = (mTargetMoneyValue > mCurrentMoneyValue) ? 1 : -1;
			}
		}
		updateCash();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Moves the displayed cash one step toward the target and clamps the last step so it never
	 * passes it: from 1,260 toward 1,265 with step 10, the next value 1,270 becomes 1,265. Each
	 * step re-queues mUpdateAllValues, so the animation continues until a tick finds the values
	 * equal.
	 */
	public void updateCash()
	{
		// Increment is ready, update the value
		if (mCurrentMoneyValue != mTargetMoneyValue)
		{
			long newValue = mCurrentMoneyValue + mMoneyTickIncrement;

			if (mMoneyTickIncrement > 0 && newValue > mTargetMoneyValue)
			{
				newValue = mTargetMoneyValue;
			}
			else if (mMoneyTickIncrement < 0 && newValue < mTargetMoneyValue)
			{
				newValue = mTargetMoneyValue;
			}

			mCurrentMoneyValue = newValue;

			mCurrencyTextView.setText(FormatUtil.formatNumberToLocalCurrency(mCurrentMoneyValue));

			mHandler.removeCallbacks(mUpdateAllValues);
			mHandler.postDelayed(mUpdateAllValues, 10);
		}
	}

	/**
	 * Same scheme as setCash, applied to the gold counter and its own target and step.
	 */
	public void setGold(long value)
	{
		if (mTargetGoldValue != value)
		{
			mTargetGoldValue = value;
			mCurrentGoldValue = FormatUtil.readNumberFromLocalCurrencyString(mGoldTextView.getText().toString());
			mGoldTickIncrement = (mTargetGoldValue - mCurrentGoldValue) / UPDATE_RATE;
			if (mGoldTickIncrement == 0)
			{
				mGoldTickIncrement = (mTargetGoldValue > mCurrentGoldValue) ? 1 : -1;
			}
		}
		updateGold();
	}

	/**
	 * Gold counterpart of updateCash; both re-queue the same runnable, and removing it first keeps
	 * only one pending copy.
	 */
	public void updateGold()
	{
		// Increment is ready, update the value
		if (mCurrentGoldValue != mTargetGoldValue)
		{
			long newValue = mCurrentGoldValue + mGoldTickIncrement;

			if (mGoldTickIncrement > 0 && newValue > mTargetGoldValue)
			{
				newValue = mTargetGoldValue;
			}
			else if (mGoldTickIncrement < 0 && newValue < mTargetGoldValue)
			{
				newValue = mTargetGoldValue;
			}

			mCurrentGoldValue = newValue;

			mGoldTextView.setText(FormatUtil.formatNumberToLocalCurrency(mCurrentGoldValue));

			mHandler.removeCallbacks(mUpdateAllValues);
			mHandler.postDelayed(mUpdateAllValues, 10);
		}
	}

	/**
	 * Scales by display density and rounds up: 3 pixels at density 1.5 gives 4.5, returned as 5.
	 */
	protected int pixelsToScaledPixels(int pixels)
	{
		float scale = CrimeCityApplication.getContext().getResources().getDisplayMetrics().density;
		return (int) Math.ceil(pixels * scale);
	}

	public void tapToEarnFreeGoldButton(View v)
	{
		final CCActivePlayer mPlayer = CCGameInformation.getInstance().mActivePlayer;

		// Low level players always get Tapjoy; others get a randomly chosen, remembered offer wall
		int val = 0;
		if (mPlayer.getLevel() < 6)
		{
			val = 0;
		}
		else if (Game.preferences().contains("offerWall"))
		{
			// The key is known to exist here, so the stored choice is returned and the random
			// default is not used.
			val = Game.preferences().getInt("offerWall", (int) (Math.random() * 4));
		}
		else
		{
			// Math.random() lies in [0,1), so the cast gives 0 to 3, matching the four OFFER_
			// constants; the value is saved so the same wall comes back next time.
			val = (int) (Math.random() * 4);
			Game.preferences().startEdit().putInt("offerWall", val).commit();
		}

		switch (val)
		{
		case OFFER_TAP_JOY:
			// Each offer network's call is wrapped in a Throwable catch and reported through
			// OfferUtil with the screen and network names, so errors do not propagate out of the
			// click handler.
			try
			{
				TapjoyConnect.getTapjoyConnectInstance().setUserID(mPlayer.mPlayerID);
				TapjoyConnect.getTapjoyConnectInstance().showOffers();
			}
			catch (Throwable t)
			{
				OfferUtil.offerExceptionHandler(t, "addfunds", "tapjoy");
			}
			break;
		case OFFER_FLURRY:
			Intent intent = new Intent();
			intent.setClass(AddFundsActivity.this, FlurryActivity.class);
			startActivity(intent);
			break;
		case OFFER_RALBETIA:
			// The tracking label joins the player id, the current time in milliseconds and a fixed
			// suffix.
			final String trackingLabel = mPlayer.mPlayerID + System.currentTimeMillis() + "BqKsSnHOIs";
			try
			{
				RalbetiaContact.setUserId(mPlayer.mPlayerID);
				Map<String, String> trackingLabelMap = new HashMap<String, String>();
				trackingLabelMap.put("tracking_label", trackingLabel);
				RalbetiaOfferActivity.launchWithPlacement(this, "RALBETIA_PLACEMENT_ID", null, trackingLabelMap);
			}
			catch (Throwable t)
			{
				OfferUtil.offerExceptionHandler(t, "addfunds", "ralbetia");
			}
			break;
		case OFFER_SPONSER_PAY:
			try
			{
				Intent offerWallIntent = SponsorPayPublisher.getIntentForOfferWallActivity(AddFundsActivity.this, mPlayer.mPlayerID);
				// start the activity as expected
				startActivityForResult(offerWallIntent, 0xff);
			}
			catch (Throwable t)
			{
				OfferUtil.offerExceptionHandler(t, "addfunds", "sponsor");
			}
			break;
		}
	}
}
