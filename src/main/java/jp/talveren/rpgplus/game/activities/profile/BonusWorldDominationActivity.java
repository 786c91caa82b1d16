/*
 * Shows the player's guild leaderboard rewards as a list, or a no-bonus message when there are
 * none. The adapter takes its rows once, when it is built, from the player state's
 * "guild_lb_reward" rewards. Each row shows the reward item's icon and name at once. Its
 * description is filled later by a background database task, and only when a bonus of the row's
 * bonus type is active. A token on each row's holder lets only the most recent bind write the
 * description into a reused row.
 */
package jp.talveren.rpgplus.game.activities.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.databaserow.BonusGroup;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.ActiveBonus;
import unnamed.ImagePaths;
import unnamed.GameContext;
import unnamed.LeaderboardReward;

public class BonusWorldDominationActivity extends CCActivity {
	
    /**
     * Built once in onCreate and never replaced, so the list does not change while the screen is
     * open.
     */
    private RewardAdapter rewardAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bonus_individual_table);

        ListView theListview = (ListView) findViewById(R.id.bonus_listview);
        this.rewardAdapter = new RewardAdapter(this);
        theListview.setAdapter(this.rewardAdapter);
        // The count is known here because the adapter loads all rows in its constructor; the empty
        // text and the list are shown in turn, never together.
        if (this.rewardAdapter.getCount() == 0) {
                ((CustomTextView) findViewById(R.id.no_bonus_text)).setVisibility(View.VISIBLE);
                ((ListView) findViewById(R.id.bonus_listview)).setVisibility(View.GONE);
        } else {
            ((CustomTextView) findViewById(R.id.no_bonus_text)).setVisibility(View.GONE);
            ((ListView) findViewById(R.id.bonus_listview)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void closeButtonOnClick(View v) {
        this.finish();
    }
    
    /**
     * Lists the rewards held in its own list field and fills each row's description
     * asynchronously.
     */
    public final class RewardAdapter extends ArrayAdapter<LeaderboardReward> {
        private final List<LeaderboardReward> rewards;
        private final Context context;

        public RewardAdapter(Context contextIn) {
            // The layout id passed here is never used, because getView below inflates its own cell
            // layout.
            super(contextIn, -1);
            this.context = contextIn;
            
            // The rewards are read only at construction, so rewards gained later are not shown
            // until the activity is created again.
            this.rewards = GameContext.getInstance().playerState.getRewards("guild_lb_reward");
                        
            // A null or empty list adds nothing, and getCount then reports 0.
            if (this.rewards != null && this.rewards.size() > 0) {
                for (LeaderboardReward reward : this.rewards) {
                    this.add(reward);
                }
            }
        }

        @Override
        public final int getCount() {
            // Counts the stored list, which holds the same rewards the constructor added to the
            // adapter.
            return this.rewards != null ? this.rewards.size() : 0;
        }

        @Override
        public final long getItemId(int position) {
            // The position doubles as the id, so ids are stable only while the list is unchanged.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row whose tag already holds a ViewHolder skips inflation and the view
            // lookups; any other row is inflated fresh and tagged.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.bonus_individual_table_cell, parent, false);
                holder.icon = (RPGPlusAsyncImageView) convertView.findViewById(R.id.bonus_icon);
                holder.name = (TextView) convertView.findViewById(R.id.bonus_name);
                holder.description = (TextView) convertView.findViewById(R.id.bonus_description);
                convertView.setTag(holder);
            }
            // Icon and name come straight from the reward's item, and the description waits for
            // the database task.
            Item item = ((LeaderboardReward) this.getItem(position)).getItem();
            holder.icon.loadPath(ImagePaths.storeItemPath(item.mBaseCacheKey));
            holder.name.setText(item.mName);
            
            final ViewHolder viewHolder = holder;
            // A new token object for every bind, compared by identity in onFinished, so a slower
            // task from an earlier bind of this recycled view cannot overwrite the newer row's
            // text.
            final Object bindToken = new Object();
            viewHolder.pendingTask = bindToken;
            // Runs once per getView call, so scrolling starts one database task per bound row. Only
            // the task started by the row's latest bind may set its text.
            RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                // Stays empty unless a bonus of the row's type is active, which leaves the
                // description blank.
                String displayText = "";
                
                @Override
                protected void doInBackground(DatabaseAdapter adapter) {
                    // The row's reward item carries its bonus group; its text is shown while a bonus
                    // of that group's type is active.
                    BonusGroup rowGroup = RPGPlusApplication.getCustomDatabaseTable().getBonusGroupById(adapter,
                            RPGPlusApplication.getCustomDatabaseTable().getBonusCarrier(adapter, item.mId).mBonusGroupId);
                    // Every active bonus is checked. A match on any of them sets the text, and all
                    // matches set the same group text.
                    for (ActiveBonus bts : GameContext.getInstance().playerState.bonusState.activeBonuses.values()) {
                        int bonusTypeId = bts.bonusType.mId;
                        if (bonusTypeId == rowGroup.mBonusTypeId) {
                            displayText = rowGroup.mDisplayText;
                        }
                    }
                }
    
                @Override
                protected void onFinished() {
                    // Runs after the background work; the text is set only if the holder has not
                    // been bound again since this task started.
                    if (viewHolder.pendingTask == bindToken) {
                        viewHolder.description.setText(displayText);
                    }
                }
            }.start(this.context);
            
            return (convertView);
        }

        /**
         * Caches the cell's views on the row so that a reused row needs no findViewById.
         * pendingTask holds the token of the latest bind.
         */
        final class ViewHolder {
            RPGPlusAsyncImageView icon;
            TextView name;
            TextView description;
            Object pendingTask;
        }
    }
}
