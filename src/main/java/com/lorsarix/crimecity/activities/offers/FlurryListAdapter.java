/*
 * Backs the Flurry offer list, turning each Offer into a row with its name, price, a fixed reward
 * and an icon. The list is null until setList is called, and getCount reports 0 until then.
 * getItem and getView index the list directly. A fresh row is inflated on every getView call; it
 * gets the owning FlurryActivity as click listener and its position as tag, which
 * FlurryActivity.onClick uses to look the offer up.
 */
package com.lorsarix.crimecity.activities.offers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.AdImage;
import com.flurry.android.Offer;
import com.lorsarix.crimecity.R;

import java.util.List;

public class FlurryListAdapter extends BaseAdapter {

	private FlurryActivity mActivity;
	private List<Offer> mList;

	public FlurryListAdapter(FlurryActivity activity) {
		mActivity = activity;
		mList = null;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView draws no rows before setList.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	/**
	 * Keeps the given reference without notifying observers; FlurryActivity sets the list before
	 * it attaches the adapter.
	 */
	public void setList(List<Offer> list){
		mList = list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		
		LayoutInflater vi = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = vi.inflate(R.layout.offers_flurry_item, parent, false);
		
		
		holder.mLayout = (LinearLayout) convertView.findViewById(R.id.flurry_layout);
		holder.mOfferIcon = (ImageView) convertView.findViewById(R.id.flurry_imageview);
		holder.mName = (TextView) convertView.findViewById(R.id.flurry_name_textview);
		holder.mReward = (TextView) convertView.findViewById(R.id.flurry_earn_textview);
		holder.mCost = (TextView) convertView.findViewById(R.id.flurry_cost_textview);
		
		Offer offer = mList.get(position);
		
		// getPrice is in cents, so 250 becomes 2.5.
		double price = ((double) offer.getPrice())/100.0f;
		
		
		// The reward text is a fixed 4, the same value FlurryActivity sends in its "reward"
		// cookie.
		int reward = 4;
		
		// A zero price shows a green "FREE". Otherwise the dollar value is joined as a double, so
		// 250 cents prints "$2.5" and 200 prints "$2.0".
		if (price == 0) {
			holder.mCost.setText("FREE");
			holder.mCost.setTextColor(Color.GREEN);
		} else {
			//flurry price is returned in cents so divide by 100
			double amount = ((double) offer.getPrice())/ 100.0f;
			holder.mCost.setText("$" + amount);
			holder.mCost.setTextColor(Color.CYAN);
		}
		
		holder.mName.setText(offer.getName());
		
		holder.mReward.setText(mActivity.getString(R.string.offers_flurry_earn, reward));
		
		convertView.setClickable(true);
		convertView.setOnClickListener(mActivity);
		
		// FlurryActivity.onClick casts this Integer tag back to find the offer.
		convertView.setTag(position);
		
		//grab the img data from the offer
		AdImage adimage = offer.getImage();
		// Get the byte[] data of the image stored by the server
		byte[] mybytearray = adimage.getImageData();
		// Get the byte[] as a Bitmap
		Bitmap bitmap = BitmapFactory.decodeByteArray(mybytearray, 0, mybytearray.length);

		// decodeByteArray returns null for bytes it cannot decode, and then the ImageView keeps
		// whatever the layout gives it.
		if (bitmap != null)
		{	
			holder.mOfferIcon.setImageBitmap(bitmap);
		}
	
		
		return convertView;
	}
	
	/**
	 * Holds the child views that getView finds in one inflated row.
	 */
	private class ViewHolder {
		LinearLayout mLayout;
		ImageView mOfferIcon;
		TextView mName;
		TextView mReward;
		TextView mCost;
	}
}
