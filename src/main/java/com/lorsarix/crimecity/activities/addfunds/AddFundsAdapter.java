/*
 * List adapter that turns the sorted AddFundsListItem list into store rows showing name, amount,
 * price, bonus badge and sale markup. Rows are recycled through a ViewHolder kept in the row's
 * tag, so getView must set every view that varies by product, in both branches of each check. Each
 * row's buy button carries its list item as its tag and shares one click listener, so the listener
 * can tell which product was tapped. setList keeps the caller's list reference.
 */
package com.lorsarix.crimecity.activities.addfunds;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodel.CCCommerceProduct;
import com.lorsarix.crimecity.datamodel.CCSharedGameProperty;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.util.FormatUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class AddFundsAdapter extends BaseAdapter
{

	private List<AddFundsListItem> mList;
	private View.OnClickListener mListener = null;

	public AddFundsAdapter()
	{
		super();
	}

	@Override
	public int getCount()
	{
		// A list that was never set counts as empty, so the ListView can attach before setList is
		// called.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int index)
	{
		return mList.get(index);
	}

	@Override
	public long getItemId(int index)
	{
		// Positions serve as ids.
		return index;
	}

	public void setOnClickListener(View.OnClickListener listener)
	{
		mListener = listener;
	}

	/**
	 * Child views of one inflated row, looked up once at inflation so that recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder
	{
		Button mAddFundsBuyButton;
		TextView mAddFundsAmountTextView;
		ImageView mAddFundsCurrencyImageView;
		ImageView mAddFundsIconImageView;
		TextView mAddFundsNameTextView;
		TextView mAddFundsLocalizedCostTextView;
		TextView mAddFundsPercentageOffTextView;
		TextView mAddFundsPercentageOffExtraTextView;
		RelativeLayout mAddFundsPercentageOffRelativeLayout;

		ImageView mAddFundsCrossOutImageView;
		TextView mAddFundsSalePriceTextView;
		TextView mAddFundsSalePercentOffTextView;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent)
	{
		ViewHolder holder;
		if (view == null)
		{
			holder = new ViewHolder();

			// Inflated with the application context; passing false for attachToRoot leaves adding
			// the row to the ListView.
			LayoutInflater inflater = (LayoutInflater) CrimeCityApplication.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.add_funds_item, parent, false);

			holder.mAddFundsIconImageView = (ImageView) view.findViewById(R.id.add_funds_icon_imageview);
			holder.mAddFundsNameTextView = (TextView) view.findViewById(R.id.add_funds_name_textview);
			holder.mAddFundsCurrencyImageView = (ImageView) view.findViewById(R.id.add_funds_currency_imageview);
			holder.mAddFundsAmountTextView = (TextView) view.findViewById(R.id.add_funds_amount_textview);
			holder.mAddFundsPercentageOffRelativeLayout = (RelativeLayout) view
					.findViewById(R.id.add_funds_percentage_off_relativelayout);
			holder.mAddFundsPercentageOffTextView = (TextView) view.findViewById(R.id.add_funds_percentage_off_textview);
			holder.mAddFundsPercentageOffExtraTextView = (TextView) view
					.findViewById(R.id.add_funds_percentage_off_extra_textview);

			holder.mAddFundsLocalizedCostTextView = (TextView) view.findViewById(R.id.add_funds_localized_cost_textview);
			holder.mAddFundsBuyButton = (Button) view.findViewById(R.id.add_funds_buy_button);

			holder.mAddFundsCrossOutImageView = (ImageView) view.findViewById(R.id.add_funds_sale_crossout_imageview);
			holder.mAddFundsSalePriceTextView = (TextView) view.findViewById(R.id.add_funds_sale_price_textview);
			holder.mAddFundsSalePercentOffTextView = (TextView) view.findViewById(R.id.add_funds_sale_percentage_off_textview);

			// Typefaces are the same for every row, so they are set once when the row is created.
			holder.mAddFundsNameTextView.setTypeface(FontManager.getVonnesFont());
			holder.mAddFundsAmountTextView.setTypeface(FontManager.getVonnesFont());
			holder.mAddFundsBuyButton.setTypeface(FontManager.getSerpentineFont());

			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}

		AddFundsListItem addFundsListItem = mList.get(index);

		holder.mAddFundsNameTextView.setText(addFundsListItem.mCommerceProduct.mName);
		holder.mAddFundsAmountTextView.setText(FormatUtil.formatNumberToLocalCurrency(addFundsListItem.mCommerceProduct.mCalculatedAmount));
		holder.mAddFundsLocalizedCostTextView.setText(addFundsListItem.mCommerceProduct.getLocalizedPrice());

		// A bonus above zero shows as a percent badge, so 20 reads "20%"; otherwise the badge is
		// INVISIBLE and still keeps its space in the row.
		int bonusAmount = addFundsListItem.mCommerceProduct.getBonusAmount();
		if (bonusAmount > 0)
		{
			holder.mAddFundsPercentageOffTextView.setText(Integer.toString(bonusAmount) + "%");
			holder.mAddFundsPercentageOffRelativeLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.mAddFundsPercentageOffRelativeLayout.setVisibility(View.INVISIBLE);
		}

		// The product type chooses the row icon, the small currency icon and the amount colour.
		if (addFundsListItem.mCommerceProduct.mType.equals("money"))
		{
			holder.mAddFundsIconImageView.setImageResource(R.drawable.icon_addfunds_cash);
			holder.mAddFundsCurrencyImageView.setImageResource(R.drawable.icon_cash_currency_small);
			holder.mAddFundsAmountTextView.setTextColor(view.getResources().getColor(R.color.money_green));
		}
		else if (addFundsListItem.mCommerceProduct.mType.equals("gold"))
		{
			holder.mAddFundsIconImageView.setImageResource(R.drawable.icon_addfunds_gold);
			holder.mAddFundsCurrencyImageView.setImageResource(R.drawable.icon_gold_currency_small);
			holder.mAddFundsAmountTextView.setTextColor(Color.WHITE);
		}
		else if (addFundsListItem.mCommerceProduct.mType.equals("iap"))
		{
			holder.mAddFundsIconImageView.setImageResource(R.drawable.icon_addfunds_fortknox);
			holder.mAddFundsCurrencyImageView.setImageResource(R.drawable.icon_gold_currency_small);
			holder.mAddFundsAmountTextView.setTextColor(Color.WHITE);
			// Replaces the amount text set above, adding a suffix that marks the bundle as
			// including items.
			holder.mAddFundsAmountTextView.setText(FormatUtil.formatNumberToLocalCurrency(addFundsListItem.mCommerceProduct.mCalculatedAmount) + " + items");
		}

		// Restores the extra badge text, which an iap row overwrites with "Special"; this is
		// needed because rows are recycled.
		if (!addFundsListItem.mCommerceProduct.mType.equals("iap"))
		{
			holder.mAddFundsPercentageOffExtraTextView.setText(R.string.add_funds_item_extra);
		}

		CCGameInformation gameInformation = CCGameInformation.getInstance();

		// Sale markup shows for every non-iap row while a currency sale runs, and is hidden again
		// for rows that do not qualify.
		if ((gameInformation.isCurrencySale()) && (!addFundsListItem.mCommerceProduct.mType.equals("iap")))
		{
			CCSharedGameProperty sharedGameProperties = gameInformation.mSharedGameProperties;

			holder.mAddFundsCrossOutImageView.setVisibility(View.VISIBLE);
			holder.mAddFundsSalePriceTextView.setVisibility(View.VISIBLE);
			holder.mAddFundsSalePercentOffTextView.setVisibility(View.VISIBLE);

			holder.mAddFundsSalePriceTextView.setText(addFundsListItem.mCommerceProduct.getLocalizedSalePrice());
			// The discount is held as a whole percentage. The percent formatter multiplies by 100,
			// so dividing by 100 first makes 25 display as 25% in a typical locale.
			holder.mAddFundsSalePercentOffTextView.setText(NumberFormat.getPercentInstance().format(sharedGameProperties.mUserSaleDiscount / 100f));

		}
		else
		{
			holder.mAddFundsCrossOutImageView.setVisibility(View.INVISIBLE);
			holder.mAddFundsSalePriceTextView.setVisibility(View.INVISIBLE);
			holder.mAddFundsSalePercentOffTextView.setVisibility(View.INVISIBLE);
		}

		// iap rows always show the badge with fixed texts, replacing any bonus text set above.
		if (addFundsListItem.mCommerceProduct.mType.equals("iap"))
		{
			holder.mAddFundsPercentageOffTextView.setText("Google Play");
			holder.mAddFundsPercentageOffExtraTextView.setText("Special");
			holder.mAddFundsPercentageOffTextView.setVisibility(View.VISIBLE);
			holder.mAddFundsPercentageOffExtraTextView.setVisibility(View.VISIBLE);
			holder.mAddFundsPercentageOffRelativeLayout.setVisibility(View.VISIBLE);
		}

		if (mListener != null)
		{
			holder.mAddFundsBuyButton.setOnClickListener(mListener);
		}

		// The click listener reads this tag back to find the tapped product.
		holder.mAddFundsBuyButton.setTag(addFundsListItem);

		view.setTag(holder);

		return view;
	}

	public void setList(ArrayList<AddFundsListItem> list)
	{
		mList = list;
	}

	/**
	 * Wraps one product for the list. Its natural order is ascending mDisplayOrder, so display
	 * order 2 sorts before 5 because 2 - 5 = -3.
	 */
	public static class AddFundsListItem implements Comparable<AddFundsListItem>
	{
		public CCCommerceProduct mCommerceProduct;

		@Override
		public int compareTo(AddFundsListItem another)
		{
			return mCommerceProduct.mDisplayOrder - another.mCommerceProduct.mDisplayOrder;
		}
	}
}
