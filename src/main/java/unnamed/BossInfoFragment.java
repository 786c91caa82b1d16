/*
 * Builds the hard core boss screen and fills it from a server command. onCreateView inflates the
 * layout, wires the boost card and Fight button, shows a wait dialog and sends the daily rank
 * request with RankInfoProtocol as its callback. On success the protocol calls showRankInfo, which
 * fills the boss details and the match list and starts NextRewardTierTask with the player's rank
 * points. On error it hides the wait dialog and shows the message. The view field carries the
 * inflated layout from onCreateView to showRankInfo, which runs only after the response arrives.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.DailyGroupRankInfo;
import jp.talveren.rpgplus.common.model.json.DailyPlayerRank;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

/**
 * Boss tab of the hard core boss info: the boss, the players matched with this player today by
 * rank and damage, and the daily rank that would reach the next reward tier. The card of the hard
 * core boss health refill opens the health dialog; Fight leads to the battle.
 */
public class BossInfoFragment extends BaseFragment {
    /**
     * Kept from onCreateView so showRankInfo, called later from the command callback, can look up
     * its child views.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hard_core_boss_info_boss"), container, false);
        final RPGPlusAsyncImageView boostCard = (RPGPlusAsyncImageView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "hcb_boost_card"));
        // Without a refill item the card loads no image, yet its click listener is still set below
        // and still opens the health dialog.
        final Item healthRefill = GameState.getInstance().consumableManager.getHardCoreBossHealthRefill();
        if (healthRefill != null) {
            boostCard.loadPath(ImagePaths.storeImagePath(healthRefill));
        }
        boostCard.setOnClickListener(new BoostCardClickListener(this));
        view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "fight_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fight();
            }
        });

        // Shown before the request goes out; each failure path in RankInfoProtocol hides it again.
        WaitProgressDialog.showDialog(getActivity());
        // The request is keyed by the current hard core boss event id, and the activity is passed
        // only as a WeakReference.
        new Command(new WeakReference<Context>(getActivity()), CommandProtocol.GET_DAILY_RANK_INDO, CommandProtocol.DAILY_GROUP_RANK_SERVICE,
                Command.makeParams(GameState.getInstance().hardCoreBossEvent.eventId), new RankInfoProtocol(this));
        return view;
    }

    /**
     * Opens the hard core boss health dialog.
     */
    final void boostCard() {
        new HardCoreBossHealthDialog(getActivity()).show();
    }

    /**
     * Closes the screen with the fight for its caller's onNewIntent: the battle, or the health
     * dialog while the player's health is below the boss's minimum.
     */
    final void fight() {
        final Intent data = new Intent();
        // For example, current health 40 against a minimum of 50 sends the try-again type; health
        // of 50 or more sends the battle type.
        data.putExtra(CCActivity.INTENT_EXTRA_TYPE, GameState.getInstance().player.staminaHealth.getCurrentHealth()
                < GameState.getInstance().epicBoss.mMinPlayerHealth ? CCActivity.INTENT_TYPE_EPIC_BOSS_TRY_AGAIN : CCActivity.INTENT_TYPE_EPIC_BOSS_BATTLE);
        // The result is set before finish so that it is delivered to the caller when the activity
        // closes.
        getActivity().setResult(CCActivity.RESULT_FINISH, data);
        getActivity().finish();
    }

    final void showRankInfo(DailyGroupRankInfo info) {
        // When the response has no boss info, the name, bio and portrait stay as inflated.
        if (info.epicBossInfo != null) {
            ((TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "hcb_boss_name"))).setText(info.epicBossInfo.name);
            ((TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "hcb_boss_bio"))).setText(info.epicBossInfo.bioText);
            ((RPGPlusAsyncImageView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "hcb_boss_imageview")))
                    .loadPath(ImagePaths.epicBossPortraitPath(info.epicBossInfo.cacheKey));
        }

        final String playerId = GameState.getInstance().player.player.mPlayerID;
        final List<MatchEntry> matches = new ArrayList<MatchEntry>();
        DailyPlayerRank own = null;
        // A null rank list gives an empty match list and no own rank. Otherwise each entry becomes
        // a match row in server order, and the entry whose playerId equals this player's id is
        // kept as own; if several match, the last one wins.
        if (info.dailyPlayerRank != null) {
            for (DailyPlayerRank rank : info.dailyPlayerRank) {
                matches.add(new MatchEntry(rank.name, rank.rank, rank.damagePoints));
                if (playerId.equals(rank.playerId)) {
                    own = rank;
                }
            }
        }
        ((ListView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "hcb_match_listview")))
                .setAdapter(new HardCoreBossMatchAdapter(getActivity(), matches));

        // Without a place in today's match there is no rank to reach a reward with.
        new NextRewardTierTask(this, RPGPlusApplication.getDatabaseAgent(), own != null ? own.rankPoints : 0L, view, own == null)
                .executeFor(getActivity());
    }

    /**
     * Being static, it keeps no implicit reference to the fragment, and it holds the fragment only
     * weakly, so a pending command does not keep a closed fragment alive.
     */
    static final class RankInfoProtocol implements CommandProtocol {
        private final WeakReference<BossInfoFragment> fragmentRef;

        RankInfoProtocol(BossInfoFragment fragment) {
            this.fragmentRef = new WeakReference<BossInfoFragment>(fragment);
        }

        @Override
        public void onCommandSuccess(CommandResponse response) {
            final BossInfoFragment fragment = fragmentRef.get();
            // A fragment that was collected or detached has no views to fill, so only the wait
            // dialog is closed.
            if (fragment == null || fragment.getActivity() == null) {
                WaitProgressDialog.hideDialog();
                return;
            }
            // NextRewardTierTask ends the wait once the next reward tier is worked out.
            fragment.showRankInfo(RPGPlusApplication.getObjectMapper().convertValue(response.mReturnValue, DailyGroupRankInfo.class));
        }

        @Override
        public void onCommandError(CommandResponse response, String errorMessage, String title) {
            // Hidden first, whether or not the fragment is still there to show the error.
            WaitProgressDialog.hideDialog();
            final BossInfoFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.getActivity() != null) {
                ErrorDialogs.showDetailedError(title, errorMessage, fragment.getActivity());
            }
        }
    }
}
