/*
 * Builds the King of the Hill promotion dialog in one of two layouts, chosen by create(): with the
 * first guild leaderboard reward when any exist, otherwise a layout without a reward. Both
 * constructors call setupButtons(), which wires close, tutorial info and a guild or faction button
 * whose target depends on whether the player has guild members. The no-reward layout adds a battle
 * button that opens KingOfTheHillActivity on its main tab. The reward layout loads the reward card
 * through a database task and shows a view-rewards button only while the event runs. Each
 * navigation listener reads the context through the weak reference and dismisses the dialog.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.CCGuildActivity;
import jp.talveren.rpgplus.kingofthehill.activity.KingOfTheHillActivity;
import jp.talveren.rpgplus.kingofthehill.data.LeaderboardReward;
import jp.talveren.uilib.text.CustomTextView;

/**
 * Dialog to promote king of the hill.
 */
public final class PromoDialog extends BaseDialog {

    /**
     * Weak so the listeners do not keep the context alive; both constructors assign it before
     * setupButtons() reads it.
     */
    private final WeakReference<Context> contextRef;

    /**
     * guildLeaderboard.rewards must be non-null; with rewards [A, B] the dialog shows A only.
     */
    public static PromoDialog create(Context context) {
    	final KingHillState state = KingHillState.getInstance();
        final List<LeaderboardReward> leaderboardRewards = state.guildLeaderboard.rewards;
        if (!leaderboardRewards.isEmpty()) {
            return new PromoDialog(context, leaderboardRewards.get(0));
        } else {
            return new PromoDialog(context);
        }
    }

    private PromoDialog(final Context context) {
        super(ResourceLookup.getResourceId(ResourceLookup.layoutClass , "king_of_the_hill_promo_no_reward"), context, WindowFlag.MODAL);
        // Must come before setupButtons(), which reads contextRef to decide whether the info
        // button gets a listener.
        contextRef = new WeakReference<Context>(context);
        setupButtons();

        // Show battle button only if player is in a guild
        final View battleButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass , "battle_button"));
        // Made visible first and hidden below without guild members, so its final visibility
        // depends only on hasGuildMembers().
        battleButton.setVisibility(View.VISIBLE);

        if (GameState.getInstance().hasGuildMembers()) {
        	battleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final Context context = contextRef.get();
                    if (context != null) {
                        final Intent intent = new Intent();
                        intent.setClass(context, KingOfTheHillActivity.class);
                        // The starting tab is passed as the localized "main" string, so the
                        // receiving activity must compare against the same resource.
                        intent.putExtra("jp.talveren.rpgplus.extras.kingOfTheHillStartingTab", context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass , "main")));
                        context.startActivity(intent);
                    }
                    // Dismisses even when the context has been collected and no activity was
                    // started.
                    dismiss();
                }
            });
        } else {
        	battleButton.setVisibility(View.INVISIBLE);
        }
    }

    private PromoDialog(final Context context, final LeaderboardReward reward) {
        super(ResourceLookup.getResourceId(ResourceLookup.layoutClass , "king_of_the_hill_promo_with_reward"), context, WindowFlag.MODAL);
        contextRef = new WeakReference<Context>(context);
        final View rewardItemView = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass , "reward_item_view"));

        Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()).new DatabaseTask() {
            private DisplayItem rewardItem;

            @Override
            public void doInBackground(final DatabaseAdapter adapter) {
                // The reward's type ID is the key both for the item lookup and for the expiry
                // timestamp below.
                Item displayItem = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, reward.getRewardTypeId());
                rewardItem = new DisplayItem(displayItem, reward);
                
                // Populate expiration time stamp
                final GameState state = GameState.getInstance();
                rewardItem.setExpiryTime(state.timestampsById.get(reward.getRewardTypeId()));
            }

            @Override
            public void onPostExecute() {
                BuildingCardPopulatorFactory.getInstance().createCardPopulator(rewardItemView).populate(rewardItem);
            }
        }.executeFor(getContext());

        // Runs while the database task may still be pending; the card itself is filled later in
        // onPostExecute.
        setupButtons();
        final View viewRewardsButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass , "view_rewards_button"));
        // GONE, unlike INVISIBLE, also frees the button's space in the layout.
        if(KingHillState.getInstance().isEventRunning()) {
            viewRewardsButton.setVisibility(View.VISIBLE);
            viewRewardsButton.setOnClickListener(new ViewRewardsClickListener());
        } else {
            viewRewardsButton.setVisibility(View.GONE);
        }
    }
    
    /**
     * Inject the appropriate callback method depending on State
     */
    private void setupButtons() {
        final View closeButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass , "close_button"));
        final View infoButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass , "info_button"));
        final CustomTextView joinFactionButton = (CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass , "join_faction_button"));
        closeButton.setOnClickListener(new CloseClickListener(this));
        final Context context = contextRef.get();
        
        // INVISIBLE keeps the info button's space so the layout does not shift.
        if(context == null) {
            infoButton.setVisibility(View.INVISIBLE);
        } else {
            infoButton.setOnClickListener(new TutorialClickListener(context));
        }

        // With guild members the button is relabelled and opens CCGuildActivity with no tab extra;
        // otherwise FactionListClickListener opens the same activity on its faction_list tab.
        if (GameState.getInstance().hasGuildMembers()) {
            joinFactionButton.setText(ResourceLookup.getResourceId(ResourceLookup.stringClass , "koth_view_guild"));
            joinFactionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final Context context = contextRef.get();
                    if (context != null) {
                        final Intent intent = new Intent();
                        intent.setClass(context, CCGuildActivity.class);
                        context.startActivity(intent);
                    }
                    dismiss();
                }
            });
        } else {
            joinFactionButton.setOnClickListener(new FactionListClickListener());
        }
    }
    
    /**
     * Take player to the rewards tab
     */
    final class ViewRewardsClickListener implements View.OnClickListener {
        /**
         * Private constructor; as an inner class it uses the dialog's contextRef and dismiss().
         */
        private ViewRewardsClickListener() {
        }

        @Override
        public void onClick(final View v) {
            final Context context = contextRef.get();
            if (context != null) {
                final Intent intent = new Intent();
                intent.setClass(context, KingOfTheHillActivity.class);
                intent.putExtra("jp.talveren.rpgplus.extras.kingOfTheHillStartingTab", context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass , "rewards")));
                context.startActivity(intent);
            }
            dismiss();
        }
    }

    /**
     * Navigate the user to the faction list.
     */
    final class FactionListClickListener implements View.OnClickListener {

        /**
         * Private constructor; only setupButtons() creates it, for players without guild members.
         */
        private FactionListClickListener() {
        }

        @Override
        public void onClick(final View v) {
            Context context = contextRef.get();
            if (context != null) {
                Intent intent = new Intent(context, CCGuildActivity.class);
                intent.putExtra("jp.talveren.rpgplus.extras.startingTab", "faction_list");
                context.startActivity(intent);
            }
            dismiss();
        }
    }
}
