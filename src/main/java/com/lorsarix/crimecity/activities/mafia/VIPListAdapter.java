/*
 * Backs the VIP invite list with RGVip rows held by reference, so clear and remove change the
 * caller's list, and the caller must call notifyDataSetChanged afterwards. Each row shows a
 * portrait, level, mafia size and username. Its invite button sends clicks to
 * MafiaVIPInviteActivity.onClick with that row's RGVip as the button's tag.
 */
package com.lorsarix.crimecity.activities.mafia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodel.CCPortraitImage;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;

import java.util.List;

public class VIPListAdapter extends BaseAdapter {

	private MafiaVIPInviteActivity mActivity;
	private List<RGVip> mList;

	public VIPListAdapter(MafiaVIPInviteActivity activity) {
		mActivity = activity;
		// Starts with no list, which getCount reports as zero rows until setList is called.
		mList = null;
	}

	public void setList(List<RGVip> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public RGVip getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they shift when rows are removed.
		return (long) position;
	}

	public void clear() {
		mList.clear();
	}
	
	public void remove(int position) {
		mList.remove(position);
	}
	
	/**
	 * Uses equals and removes only the first matching entry.
	 */
	public void remove(RGVip vip) {
		mList.remove(vip);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only new views are inflated and have their child views cached in a ViewHolder; recycled
		// views reuse the holder stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			final LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.mafia_vip_table_cell, parent, false);
			
			holder.mPlayerIcon = (AsyncImageView) convertView.findViewById(R.id.vip_table_icon_asyncimageview);
			holder.mCount = (TextView) convertView.findViewById(R.id.vip_table_mafia_textview);
			holder.mLevel = (TextView) convertView.findViewById(R.id.vip_table_level_textview);
			holder.mName = (TextView) convertView.findViewById(R.id.vip_table_name_textview);
			holder.mInviteButton = (Button) convertView.findViewById(R.id.vip_table_invite_button);
			holder.mInviteButton.setOnClickListener(mActivity);
			holder.mInviteButton.setOnClickListener(mActivity);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		RGVip vip = mList.get(position);
		// The tag is reset on every bind, so a recycled button always carries its current row's
		// VIP rather than the one it showed before.
		holder.mInviteButton.setTag(vip);
		holder.mLevel.setText(String.valueOf(vip.mPlayerLevel));
		holder.mCount.setText(String.valueOf("Mafia Size: " + vip.mPlayerClanSize));
		holder.mName.setText(vip.mUsername);
		// set the icon
		new CCPortraitImage().loadPortraitFromOutfit(vip.mPlayerOutfitBaseCacheKey, vip.mPlayerImageBaseCacheKey, holder.mPlayerIcon);

		return convertView;
	}

	/**
	 * Holds a cell's child views so they are looked up once for each inflated cell.
	 */
	private class ViewHolder {
		AsyncImageView mPlayerIcon;
		TextView mName;
		TextView mLevel;
		Button mInviteButton;
		TextView mCount;
	}
}
