/*
 * Renders a goal's requirements as rows in the popup's ListView. GoalStatusPopupActivity fills
 * mList and then calls notifyDataSetChanged. A completed or paid requirement shows a checkmark.
 * Any other requirement shows its progress count and an action button labelled by its type. The
 * button's click goes to the activity's listener, which finds the row by the position stored in
 * the button's tag.
 */
package com.lorsarix.crimecity.activities.goals;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodel.CCGoalRequirement;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;

import java.util.List;

public class GoalStatusPopupAdapter extends BaseAdapter {

	/**
	 * Must be a GoalStatusPopupActivity, because getView casts it to reach that activity's click
	 * listener.
	 */
	private Context mContext;
	/**
	 * Stays null until the activity assigns a list, and getCount treats null as an empty list.
	 */
	public  List<GoalStatusPopupListItem> mList;
	
	public static class GoalStatusPopupListItem {
		public int mGoalIcon;
		public int mGoalStatusIcon;
		public CCGoalRequirement mGoalRequirement;
	}
	
	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		AsyncImageView mGoalIcon;
		TextView mGoalLabel;
		ImageView mGoalStatusIcon;
		TextView mGoalStatusLabel;
		Button mButton;
	}
	
	public GoalStatusPopupAdapter(Context context) {
		mContext = context;
		mList = null;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// No null check here, since ListView only asks for positions below getCount.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are stable only while the list is unchanged.
		return position;
	}

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        GoalStatusPopupListItem goal = mList.get(position);
        
        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.goal_status_popup_cell, parent, false);

            holder.mGoalIcon = (AsyncImageView) convertView.findViewById(R.id.goal_status_popup_cell_icon_imageview);
            holder.mGoalLabel = (TextView) convertView.findViewById(R.id.goal_status_popup_cell_label_textview);
            holder.mGoalStatusIcon = (ImageView) convertView.findViewById(R.id.goal_status_popup_cell_checkmark_imageview);
            holder.mGoalStatusLabel = (TextView) convertView.findViewById(R.id.goal_status_popup_cell_status_label_textview);
            holder.mButton = (Button) convertView.findViewById(R.id.goal_status_popup_cell_button);
            
            // The listener is attached once, when the row is inflated, and a recycled row keeps
            // it.
            holder.mButton.setOnClickListener(((GoalStatusPopupActivity) mContext).onGoalStatusPopupCellClickListener);
            holder.mButton.setTag(position);

            holder.mGoalLabel.setTypeface(FontManager.getVonnesFont());
            holder.mGoalStatusLabel.setTypeface(FontManager.getVonnesFont());
            holder.mButton.setTypeface(FontManager.getSerpentineFont());
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            if (holder != null) {
 	            // Recycled rows get the new position in their button tag, so a click maps to the
 	            // row now shown rather than the row first inflated.
 	            holder.mButton.setTag(position);
            }
        }

        // The icon is loaded from the requirement's mIcon name through an asset path, not from the
        // resource id kept in the item's mGoalIcon.
        holder.mGoalIcon.setUrl(AssetUtils.getGoalImagePath(goal.mGoalRequirement.mIcon));
        holder.mGoalLabel.setText(Html.fromHtml(goal.mGoalRequirement.mDescription).toString());
        
        // Being paid for counts the same as being completed: the checkmark shows, and the count
        // and button are hidden.
        if (goal.mGoalRequirement.mIsCompleted || goal.mGoalRequirement.mIsPaidFor) {
        	holder.mGoalStatusIcon.setVisibility(View.VISIBLE);
            holder.mGoalStatusLabel.setVisibility(View.INVISIBLE);
            holder.mButton.setVisibility(View.INVISIBLE);
        } else {
        	holder.mGoalStatusIcon.setVisibility(View.INVISIBLE);
            holder.mGoalStatusLabel.setVisibility(View.VISIBLE);
            if (goal.mGoalRequirement.mType != CCGoalRequirement.Type.NumMafia) {
            	holder.mGoalStatusLabel.setText(goal.mGoalRequirement.mNumCompleted + "/" + goal.mGoalRequirement.mNumRequired);
            } else {
            	// NumMafia shows both numbers plus one, so 2 completed of 4 required is displayed
            	// as "3/5".
            	holder.mGoalStatusLabel.setText((goal.mGoalRequirement.mNumCompleted + 1) + "/" + (goal.mGoalRequirement.mNumRequired + 1));
            }
            
            // Respect shares the fight label with the PvP types, and PvpRob alone gets the rob
            // label.
            switch (goal.mGoalRequirement.mType) {
            
            case Collect:
        	case Expansion:
        	case Job:
        	case AreaMastery:
            case Upgrade:
            case AttackStat:
            case DefenseStat:
            	holder.mButton.setText(CrimeCityApplication.getContext().getResources().getString(R.string.goal_action_visit));
            break;
            
            case BuyItem:
            case Decoration:
            case Building:
            	holder.mButton.setText(CrimeCityApplication.getContext().getResources().getString(R.string.goal_action_buy));
            break;
            
            case NumMafia:
            	holder.mButton.setText(CrimeCityApplication.getContext().getResources().getString(R.string.goal_action_add));
            break;
            
            case PvpFight:
            case PvpWinMafia:
            case PvpWinLevel:
            case PvpWinStreak:
            case PvpWinStreakMafia:
            	holder.mButton.setText(CrimeCityApplication.getContext().getResources().getString(R.string.goal_action_fight));
           	break;
            case PvpRob:
            	holder.mButton.setText(CrimeCityApplication.getContext().getResources().getString(R.string.goal_action_rob));
           	break;
            case Respect:
            	holder.mButton.setText(CrimeCityApplication.getContext().getResources().getString(R.string.goal_action_fight));
           	break;
            }
            
            // Every unfinished row shows the button, because this visibility is set after the
            // label, whatever the type.
            holder.mButton.setVisibility(View.VISIBLE);
        }

        return convertView;
	}
}
