/*
 * Dimmed popup listing a tier pack's rewards in a top section and a bottom section. The
 * constructor sorts the pack's rewards into two lists, using GameState's tierPackManager to tell
 * whether the current event is a starter pack. Each list goes to up to three fixed card views or,
 * when longer, to a TierRewardAdapter on a HorizontalListView. Close and okay share one
 * CloseClickListener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.talveren.rpgplus.common.model.json.TierReward;
import jp.talveren.uilib.common.HorizontalListView;

public final class TierPackCongratulationsDialog
extends UncrashableDialog {
    protected final Context context;
    protected final TierPackEntry tierPack;

    public TierPackCongratulationsDialog(Context context, TierPackEntry tierPackEntry) {
        super(context, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Dim"));
        this.setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "tier_pack_congratulations_popup"));
        this.context = context;
        this.tierPack = tierPackEntry;
        TierPackManager tierPackManager = GameState.getInstance().tierPackManager;
        HorizontalListView horizontalListView = (HorizontalListView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bottom_listview"));
        View bottomRewardsLayout = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bottom_rewards_layout"));
        View syndicateBackground = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "syndicate_rewards_background"));
        View[] bottomViews = new View[]{this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bottom_item_1")), this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bottom_item_2")), this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bottom_item_3"))};
        View[] topViews = new View[]{this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "top_item_1")), this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "top_item_2")), this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "top_item_3"))};
        List<TierReward> list = new ArrayList<TierReward>();
        ArrayList<TierReward> guildRewards = new ArrayList<TierReward>();
        // A null pack or a null reward list leaves both lists empty, so the top cards stay
        // untouched and the bottom section takes the no-items branch below.
        if (this.tierPack != null && this.tierPack.rewards != null) {
            int n = this.tierPack.rewards.size();
            for (int i = 0; i < n; ++i) {
                TierReward tierReward = this.tierPack.rewards.get(i);
                // Starter pack: money fills the first bottom card and gold the second, guild_item
                // rewards are dropped, and every other type goes to the top list. Otherwise
                // guild_item rewards go to guildRewards and everything else goes to the top list.
                if (tierPackManager.event.isStarterPack) {
                    if (tierReward.rewardType.equals("money")) {
                        TierPackCongratulationsDialog.populateRewardCard(bottomViews[0], tierReward);
                        continue;
                    }
                    if (tierReward.rewardType.equals("gold")) {
                        TierPackCongratulationsDialog.populateRewardCard(bottomViews[1], tierReward);
                        continue;
                    }
                    if (tierReward.rewardType.equals("guild_item")) continue;
                    list.add(tierReward);
                    continue;
                }
                if (tierReward.rewardType.equals("guild_item")) {
                    guildRewards.add(tierReward);
                    continue;
                }
                list.add(tierReward);
            }
        }
        // Uses TierReward's natural ordering; up to three rewards go to the fixed top views in
        // that order, and more go to the top list adapter.
        Collections.sort(list);
        if (list.size() <= 3) {
            TierPackCongratulationsDialog.populateTopCards(list, topViews);
        } else {
            TierRewardAdapter tierRewardAdapter = new TierRewardAdapter(this.context);
            HorizontalListView topListView = (HorizontalListView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "top_listview"));
            tierRewardAdapter.setRewards(list);
            topListView.setAdapter(tierRewardAdapter);
        }
        // No guild rewards to show: the our_rewards text is set to the sp_syndicate_no_items
        // string and the bottom layout stays visible, which in a starter pack holds the money and
        // gold cards placed above. A starter pack that had guild items still lands here, because
        // those were dropped.
        if (tierPackManager.event.isStarterPack || guildRewards.isEmpty()) {
            ViewUtils2.setText((TextView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "our_rewards")), this.getContext().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "sp_syndicate_no_items")));
            bottomRewardsLayout.setVisibility(View.VISIBLE);
            syndicateBackground.setVisibility(View.GONE);
            horizontalListView.setVisibility(View.GONE);
        } else {
            syndicateBackground.setVisibility(View.VISIBLE);
            horizontalListView.setVisibility(View.VISIBLE);
            // Created before the size check but used only when there are more than three guild
            // rewards; then the fixed bottom layout is hidden and the list view shows them all.
            // With two guild rewards, the first two bottom cards are filled and the third is left
            // as the layout had it.
            TierRewardAdapter tierRewardAdapter = new TierRewardAdapter(this.context);
            Collections.sort(guildRewards);
            if (guildRewards.size() <= 3) {
                TierPackCongratulationsDialog.populateBottomCards(guildRewards, bottomViews);
            } else {
                tierRewardAdapter.setRewards(guildRewards);
                bottomRewardsLayout.setVisibility(View.GONE);
                horizontalListView.setAdapter(tierRewardAdapter);
            }
        }
        CloseClickListener closeClickListener = new CloseClickListener(this);
        View closeButton = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        View okayButton = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "okay_button"));
        closeButton.setOnClickListener(closeClickListener);
        okayButton.setOnClickListener(closeClickListener);
    }

    /**
     * Precondition: the list holds at most three items, one per view, which the callers check;
     * views past the list size are not touched. Each used view is made visible, then set to
     * INVISIBLE if its reward has no card subject.
     */
    private static void populateBottomCards(List<TierReward> list, View[] views) {
        for (int i = 0; i < list.size(); ++i) {
            views[i].setVisibility(View.VISIBLE);
            PopulatorHolder populatorHolder = PopulatorHolder.forView(views[i]);
            TierReward tierReward = list.get(i);
            if (tierReward.cardSubject != null) {
                populatorHolder.populate(tierReward.cardSubject);
                continue;
            }
            views[i].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills one fixed card: visible and populated when the reward has a card subject, INVISIBLE
     * otherwise, keeping its place in the row.
     */
    private static void populateRewardCard(View view, TierReward tierReward) {
        PopulatorHolder populatorHolder = PopulatorHolder.forView(view);
        if (tierReward.cardSubject != null) {
            view.setVisibility(View.VISIBLE);
            populatorHolder.populate(tierReward.cardSubject);
            return;
        }
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Same steps as populateBottomCards for the top row: at most three rewards, one per view, and
     * a reward with no card subject leaves its view INVISIBLE.
     */
    private static void populateTopCards(List<TierReward> list, View[] views) {
        for (int i = 0; i < list.size(); ++i) {
            views[i].setVisibility(View.VISIBLE);
            PopulatorHolder populatorHolder = PopulatorHolder.forView(views[i]);
            TierReward tierReward = list.get(i);
            if (tierReward.cardSubject != null) {
                populatorHolder.populate(tierReward.cardSubject);
                continue;
            }
            views[i].setVisibility(View.INVISIBLE);
        }
    }

}
