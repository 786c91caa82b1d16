/*
 * Feeds leaderboard entries to a list view, one row per entry. getView fills a recycled or newly
 * inflated row through its ViewHolder with rank, name, currency image and ranking value. It then
 * picks a background from the reward thresholds held by GameManager. The entry list can be
 * replaced with setList; both it and the constructor turn null into an empty list, so getCount and
 * getItem run without a null check.
 */
package jp.talveren.rpgplus.game.datamodel.lockboxevent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.data.GenericEvent;
import jp.talveren.rpgplus.data.LeaderboardEntry;
import jp.talveren.rpgplus.data.LeaderboardReward;
import jp.talveren.rpgplus.data.TimeLeaderboardEntry;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;

import unnamed.GameManager;
import unnamed.ImageUrlHelper;

/**
 * General adapter that is used in any activity in the scrolling leaderboard
 */
public class LeaderboardAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    public ArrayList<LeaderboardEntry> mLeaders;

    public LeaderboardAdapter(Context ctx, ArrayList<LeaderboardEntry> entries) {
        mContext = ctx;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The given list is held, not copied, so later changes the caller makes to it show up
        // here.
        mLeaders = entries == null ? new ArrayList<LeaderboardEntry>() : entries;
    }

    @Override
    public int getCount() {
        return mLeaders.size();
    }

    @Override
    public LeaderboardEntry getItem(int position) {
        // Positions at or past the end yield null rather than throwing.
        return mLeaders.size() <= position ? null : mLeaders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The entry's rank serves as its row id, with -1 for positions past the end.
        return mLeaders.size() <= position ? -1 : mLeaders.get(position).getRank();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LeaderboardAdapter.ViewHolder holder;
        // Rows handed back for reuse already carry their ViewHolder as tag, so the view lookups
        // run only once per inflated row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.leaderboard_entry_item, parent, false);
            holder = new LeaderboardAdapter.ViewHolder();
            holder.mRankView = (TextView) convertView.findViewById(R.id.rank_textview);
            holder.mUsernameView = (TextView) convertView.findViewById(R.id.username_textview);
            holder.mCurrencyImage = (RPGPlusAsyncImageView) convertView.findViewById(R.id.currency_imageview);
            holder.mTokenCountView = (TextView) convertView.findViewById(R.id.token_count_textview);
            convertView.setTag(holder);
        } else {
            holder = (LeaderboardAdapter.ViewHolder) convertView.getTag();
        }

        LeaderboardEntry leaderboardEvent = mLeaders.get(position);
        GenericEvent lockBoxEventPojo = GameManager.getInstance().currentEvent;
            
        final String url = getCurrencyImageUrlString(lockBoxEventPojo);
        holder.mRankView.setText(Integer.toString(leaderboardEvent.getRank()));
        holder.mUsernameView.setText(leaderboardEvent.getName());
        holder.mCurrencyImage.loadPath(url);
        Long rankValue = leaderboardEvent.getRankingValue();
        // The count view is cleared when no ranking value exists, so a recycled row does not keep
        // the previous row's text.
        if(rankValue != null)
            holder.mTokenCountView.setText(getRankingString(leaderboardEvent));
        else
            holder.mTokenCountView.setText("");
        
        // gets the leaderboard reward from GameManager and use it to find the top 100 and 1000 reward
        List<LeaderboardReward> rewards = GameManager.getInstance().leaderboardRewards;
        // Requires at least two rewards. The one with the smaller rank threshold is the top tier
        // and the other the second tier; for example, ranks 1000 and 100 pick index 1 for the top
        // tier and index 0 for the second, while equal ranks pick index 0 and then index 1.
        LeaderboardReward leaderboard_reward_top_0 = (rewards.get(0).rank > rewards.get(1).rank)?rewards.get(1):rewards.get(0);
        int top_1000_reward = (leaderboard_reward_top_0 == rewards.get(1))?0:1;
        // Thresholds are inclusive: with 100 and 1000, rank 100 gets the top-100 row, rank 500 the
        // top-1000 row and rank 1001 the standard row.
        LeaderboardReward leaderboard_reward_top_1000 = rewards.get(top_1000_reward);
        // set the correct reward
        if (leaderboardEvent.getRank() <= leaderboard_reward_top_0.rank) {
        	convertView.findViewById(R.id.leaderboard_element).setBackgroundResource(R.drawable.leaderboard_row_top_100);
        } else if (leaderboardEvent.getRank() <= leaderboard_reward_top_1000.rank) {
        	convertView.findViewById(R.id.leaderboard_element).setBackgroundResource(R.drawable.leaderboard_row_top_1000);
        } else {
        	convertView.findViewById(R.id.leaderboard_element).setBackgroundResource(R.drawable.leaderboard_row_std);
        }
        
        return convertView;
    }

    private String getCurrencyImageUrlString(GenericEvent pojo) {
        return ImageUrlHelper.getUrl(GameManager.getInstance().eventCurrencyImage);
    }

    protected String getRankingString(LeaderboardEntry en) {
        String rankingString;
        if(en instanceof TimeLeaderboardEntry) {
            // Time entries show the time elapsed since the event start, cut to whole minutes:
            // 90,061,000 ms gives 1 day, 1 hour and 1 minute and formats as "1d:01h:01m"; seconds
            // are dropped.
            long ms = en.getRankingValue() - GameManager.getInstance().currentEvent.startDate.getTime();
            long days, hours, mins;
            days = ms / (1000 * 60 * 60 * 24);
            ms = ms % (1000 * 60 * 60 * 24);
            hours = ms / (1000 * 60 * 60);
            ms = ms % (1000 * 60 * 60);
            mins = ms / (1000 * 60);
            rankingString = String.format("%dd:%02dh:%02dm", days, hours, mins);
        } else {
            rankingString = String.valueOf(en.getRankingValue());
        }
        return rankingString;
    }
    
    /**
     * Only the reference changes; nothing here notifies attached views, and null becomes an empty
     * list as in the constructor.
     */
    public void setList(ArrayList<LeaderboardEntry> leaders){
       
        if(leaders == null){
            mLeaders = new ArrayList<LeaderboardEntry>();
        }else{
            mLeaders = leaders;
        }

    }
    
    class ViewHolder{
        TextView mRankView;
        TextView mUsernameView;
        RPGPlusAsyncImageView mCurrencyImage;
        TextView mTokenCountView;
    }
}
