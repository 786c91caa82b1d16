/*
 * Shows the modal end-of-event dialog. The rank text is set directly in the constructor, while the
 * reward items are loaded through a database task and then shown as swipeable cards in a
 * ViewPager. Each non-null reward becomes a DisplayItem pairing its database Item with the reward.
 * RewardPagerAdapter inflates one card per item as the pager asks for it and colours each card's
 * bonus text by whether the item's flag is set and whether the player owns more than the reward
 * quantity. The close and okay buttons share one close listener.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.data.databaserow.Item;

public final class EventEndedDialog extends BaseDialog {

    private final int     rank;
    private final boolean guildRanked;

    /**
     * list is iterated in the database task, so it must not be null; null entries are skipped.
     */
    public EventEndedDialog(Context context, int rank, boolean guildRanked, final List<LeaderboardRewardInterface> list) {
        super(ResourceLookup.getResourceId(ResourceLookup.layoutClass , "king_of_the_hill_event_ended"), context, WindowFlag.MODAL);

        // store vars
        GameState g2 = GameState.getInstance();
        PlayerStats p = g2.player;
        this.rank = rank;
        this.guildRanked = guildRanked;

        // Load reward items
        Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()).new DatabaseTask() {

            // Filled by doInBackground and handed to the pager in onPostExecute; it keeps the
            // order of list minus null entries.
            private final List<DisplayItem> rewards = new ArrayList<DisplayItem>();

            @Override
            protected void doInBackground(final DatabaseAdapter adapter) {
                for (LeaderboardRewardInterface reward : list) {
                    if (reward != null) {
                        Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, reward.getRewardTypeId());
                        DisplayItem display = new DisplayItem(item, reward);
                        rewards.add(display);
                    }
                }
            }

            @Override
            protected void onPostExecute() {
                Context context = EventEndedDialog.this.getContext();
                // If the dialog no longer has a context, the pager is left without an adapter.
                if (context != null) {
                    ViewPager pager = (ViewPager) EventEndedDialog.this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass , "reward_item_pager_view"));
                    pager.setAdapter(new RewardPagerAdapter(context, rewards));

                    // Set page margin between cards
                    int pageMargin = (int) context.getResources().getDimension(ResourceLookup.getResourceId(ResourceLookup.dimenClass , "pixel_neg_22dp"));
                    pager.setPageMargin(pageMargin);
                    
                    // Keep up to 2 items on each side of the view pager in memory
                    pager.setOffscreenPageLimit(2);
                }
            }
        }.executeFor(context);

        // Set up ranking text
        TextView txt = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass , "congrats_your_guild_ranked"));
        Context cont = getContext();

        // A guild ranking picks the guild message, otherwise the player message; the rank is
        // passed as the format argument in both cases.
        if (cont != null && this.guildRanked) {
            // guild ranked
            txt.setText(cont.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass , "congratulations_your_guild_ranked"), this.rank));
        } else {
            // normal player rank
            txt.setText(cont.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass , "congratulations_you_ranked"), this.rank));
        }

        // buttons
        View closeButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass , "close_button"));
        View okayButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass , "okay_button"));
        CloseClickListener clickListener = new CloseClickListener(this);
        closeButton.setOnClickListener(clickListener);
        okayButton.setOnClickListener(clickListener);
    }

    /*
     * Supports a horizontal sequence of cards to represent rewards.
     * 
     * @see android.support.v4.view.PagerAdapter
     */
    static final class RewardPagerAdapter extends PagerAdapter {

        /**
         * inflater and contextRef stay null when the adapter is built with a null context.
         */
        private LayoutInflater          inflater;
        private final List<DisplayItem> rewards;
        private WeakReference<Context>  contextRef;

        public RewardPagerAdapter(Context context, final List<DisplayItem> rewards) {
            this.rewards = rewards;
            if (context != null) {
                contextRef = new WeakReference<Context>(context);
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return rewards == null ? 0 : rewards.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so identity
            // comparison is enough here and destroyItem can remove it directly.
            return view == ((View) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = contextRef.get();
            if (rewards == null && context == null) {
                return null;
            }

            DisplayItem reward = rewards.get(position);
            // Inflated without a parent and then added to the container, because ViewPager
            // positions the page views itself.
            View layout = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass , "king_of_the_hill_event_ended_reward_item"), null);
            BuildingCardPopulatorFactory.getInstance().createCardPopulator(layout).populate(reward);
            container.addView(layout, 0);

            int itemId = reward.getItem().mId;
            TextView bonusView = (TextView) layout.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass , "bonus_text"));
            // Bonus text is looked up by item ID; without text or a bonus_text view, the view
            // keeps its layout defaults.
            String bonusText = GameState.getInstance().getStringById(itemId);
            if (bonusText != null && bonusView != null) {
                PlayerStats p = GameState.getInstance().player;
                boolean initial = GameState.getInstance().isFlagSet(itemId);
                bonusView.setText(bonusText);
                bonusView.setVisibility(View.VISIBLE);
                // A flagged item always uses the non-stackable colour. Otherwise the owned colour
                // is used when the player's count exceeds the reward quantity: owning 3 with a
                // reward of 1 gives 2 > 0, so owned; owning 1 with a reward of 1 gives 0, so the
                // default stays.
                int colorRes = ResourceLookup.getResourceId(ResourceLookup.colorClass , "bonus_non_stackable");
                if (!initial) {
                    // use the owned color when the player has more than this reward
                    if (p.getItemCount(itemId) - rewards.get(position).getQuantity() > 0) {
                        colorRes = ResourceLookup.getResourceId(ResourceLookup.colorClass , "bonus_non_stackable_owned");
                    }
                }
                bonusView.setTextColor(context.getResources().getColor(colorRes));
            }
            return layout;
        }
    }
}
