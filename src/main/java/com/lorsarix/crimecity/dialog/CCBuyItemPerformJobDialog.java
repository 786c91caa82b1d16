/*
 * Modal dialog listing one or two items a job still needs, each shown with image, name and
 * owned/required counts, together with the total money cost of the missing quantities. The
 * constructor picks a layout by item count, fills the rows, sums the cost, wires the close and buy
 * buttons, and enlarges the close button's hit area after layout. Buy compares the player's cash
 * with the total and opens CCNeedMoreMoneyDialog with the shortfall if it is too low. Each exit
 * reports to the listener and then dismisses; the dialog itself changes no money.
 */
package com.lorsarix.crimecity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodel.CCMissingJobRequirement;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CCBuyItemPerformJobDialog extends Dialog {
	/**
	 * Gets true only from the buy button when cash covers the cost; close, back and a shortfall
	 * all report false.
	 */
	public interface OnItemsBuyPopupListener {
		public void onItemsBuyPopupClosed(boolean itemsPurchased);
	}
	private WeakReference<Activity> mActivity;
	/**
	 * Sum of both rows' costs, checked against the player's cash when buy is pressed.
	 */
	private int mMoneyCost;
	private OnItemsBuyPopupListener mOnItemsBuyPopupListener;
	public CCBuyItemPerformJobDialog(Activity activity, ArrayList<CCMissingJobRequirement> missingItemsForJob,
									 OnItemsBuyPopupListener buyStatusListener) {
		super(activity, R.style.Theme_Translucent_Dim);
		mOnItemsBuyPopupListener = buyStatusListener;
		mMoneyCost = 0;
		// The list must hold at least one entry, since get(0) is read below.
		int itemCount = missingItemsForJob.size();
		// Two equal leading requirements are treated as one: the single-item layout is used and
		// the cost is counted once.
		if (itemCount > 1 && missingItemsForJob.get(0).equals(missingItemsForJob.get(1))){
			itemCount = 1;
		}
		try {
			if (itemCount > 1) {
				setContentView(R.layout.job_double_item_needed_dialog);
			}
			else {
				setContentView(R.layout.job_single_item_needed_dialog);
			}
		}
		catch (NullPointerException e){
			e.printStackTrace();
			return;
		}
		// kept for opening the need-more-money dialog from the buy button
		mActivity = new WeakReference<Activity>(activity);
		// The first row is always filled; the second only when two distinct items remain.
		mMoneyCost += populateFirstItem(missingItemsForJob.get(0));
		if (itemCount > 1){
			mMoneyCost += populateSecondItem(missingItemsForJob.get(1));
		}
		TextView moneyCostTextView = (TextView) findViewById(R.id.job_item_needed_dialog_currency_value_textview);
		moneyCostTextView.setText(String.valueOf(mMoneyCost));

		ImageButton closeButton = (ImageButton) findViewById(R.id.close_button);
		closeButton.setOnClickListener(onCloseButtonClickListener);

		Button buyButton = (Button) findViewById(R.id.job_item_needed_dialog_buy_item_button);
		buyButton.setOnClickListener(onBuyClickListener);
		buyButton.setTypeface(FontManager.getSerpentineFont());

		final View parent = findViewById(R.id.parent_layout);

		// Posted so it runs after layout, when getHitRect returns real bounds; the rectangle grows
		// by pixel_50dp on every side.
		parent.post(new Runnable() {
			@Override
			public void run() {
				// enlarge the close button's touch area once the layout is done
				final Rect bounds = new Rect();
				ImageButton closeButton = (ImageButton) findViewById(R.id.close_button);
				closeButton.getHitRect(bounds);

				bounds.right += activity.getResources()
						.getDimension(R.dimen.pixel_50dp);
				bounds.left -= activity.getResources()
						.getDimension(R.dimen.pixel_50dp);
				bounds.top -= activity.getResources()
						.getDimension(R.dimen.pixel_50dp);
				bounds.bottom += activity.getResources()
						.getDimension(R.dimen.pixel_50dp);

				TouchDelegate touchDelegate = new TouchDelegate(bounds, closeButton);

				// The delegate is only set when the parent is a View, since only a View can hold a
				// TouchDelegate.
				if (View.class.isInstance(closeButton.getParent())) {
					((View) closeButton.getParent()).setTouchDelegate(touchDelegate);
				}
			}
		});
	}

	/**
	 * Returns unit money cost times missing quantity; e.g. cost 200, owned 1, required 3, missing
	 * 2 shows "1/3" and returns 400.
	 */
	private int populateFirstItem(CCMissingJobRequirement item){
		AsyncImageView firstImage = (AsyncImageView) findViewById(R.id.job_item_needed_dialog_first_image_asyncimageview);
		firstImage.setUrl(AssetUtils.getItemImagePath(item.mData));

		TextView titleTextView = (TextView) findViewById(R.id.job_item_needed_dialog_first_title_textview);
		titleTextView.setText(item.mData.getName());
		String quantityString = new StringBuilder(String.valueOf(item.mOwnedQuantity)).append("/").append(item.mRequiredQuantity).toString();
		TextView quantityTextView =
				(TextView) findViewById(R.id.job_item_needed_dialog_first_quantity_textview);
		quantityTextView.setText(quantityString);
		return item.mData.getMoneyCost() * item.mMissingQuantity;
	}

	/**
	 * Same as populateFirstItem, but fills the second row's views.
	 */
	private int populateSecondItem(CCMissingJobRequirement item){
		AsyncImageView secondImage = (AsyncImageView) findViewById(R.id.job_item_needed_dialog_second_image_asyncimageview);
		secondImage.setUrl(AssetUtils.getItemImagePath(item.mData));

		TextView titleTextView = (TextView) findViewById(R.id.job_item_needed_dialog_second_title_textview);
		titleTextView.setText(item.mData.getName());
		String quantityString = new StringBuilder(String.valueOf(item.mOwnedQuantity)).append("/").append(item.mRequiredQuantity).toString();
		TextView quantityTextView =
				(TextView) findViewById(R.id.job_item_needed_dialog_second_quantity_textview);
		quantityTextView.setText(quantityString);
		return item.mData.getMoneyCost() * item.mMissingQuantity;
	}

	private View.OnClickListener onBuyClickListener = new View.OnClickListener() {
		public void onClick(View v){

			CCActivePlayer activePlayer = CCGameInformation.getInstance().mActivePlayer;
			long cashOnHand = activePlayer.getMoney();

			// Example: cash 300 against cost 700 opens the need-more dialog with shortfall 400 and
			// cash 300; the subtraction is done in long.
			if (cashOnHand < mMoneyCost){
				CCNeedMoreMoneyDialog needMoreMoneyDialog =
						new CCNeedMoreMoneyDialog(mActivity.get(), mMoneyCost - cashOnHand,
								cashOnHand);
				needMoreMoneyDialog.show();
				// The listener is told false before the dialog closes, so the job is not treated
				// as bought.
				mOnItemsBuyPopupListener.onItemsBuyPopupClosed(false);
				CCBuyItemPerformJobDialog.this.dismiss();

			}
			else {
				mOnItemsBuyPopupListener.onItemsBuyPopupClosed(true);
				CCBuyItemPerformJobDialog.this.dismiss();

			}
		}
	};
	private View.OnClickListener onCloseButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mOnItemsBuyPopupListener.onItemsBuyPopupClosed(false);
			CCBuyItemPerformJobDialog.this.dismiss();
		}
	};

	@Override
	public void onBackPressed() {
		mOnItemsBuyPopupListener.onItemsBuyPopupClosed(false);
		CCBuyItemPerformJobDialog.this.dismiss();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
