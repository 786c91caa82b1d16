/*
 * Specializes the generic leaderboard dialog for the lockbox event. It shows the currency icon and
 * plural name, requests the lockbox leaderboard by command, and parses the reply into the list
 * adapter and the shared fightState. It also fills the tier text with either the top-tier message
 * or the number of tokens still needed. LeaderboardDialog decides when these overrides run, and
 * they supply the event-specific request, parsing, counts and views.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.LockboxLeaderboardEntry;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.dialog.LeaderboardDialog;

public final class LockboxEventLeaderboardDialog extends LeaderboardDialog {
    public LockboxEventLeaderboardDialog(Context ctx) {
        super(ctx, R.layout.lockbox_event_leaderboard);
        GameState gs = GameState.getInstance();
        Item currency = gs.currencyItem;
        // With no currency item, both images get a null URL and the title is empty.
        String url = currency == null ? null : ImagePaths.storeImagePath(currency);
        String uiName = gs.currencyItem != null ? gs.currencyItem.mPluralName : "";
        RPGPlusAsyncImageView imageview = (RPGPlusAsyncImageView) findViewById(R.id.currency_needed_imageview);
        imageview.loadPath(url);
        imageview = (RPGPlusAsyncImageView) findViewById(R.id.currency_owned_imageview);
        imageview.loadPath(url);
        TextView textView = (TextView) findViewById(R.id.currency_title_textview);
        textView.setText(uiName.toUpperCase());
    }

    @Override
    protected long getNumTokensNeeded(long currentAmount) {
        // The result is the passed amount minus the player's amount: 1200 against 900 owned gives
        // 300. If the player already has more, the result is negative.
        long PlayerAmount = getPlayerAmount();
        return currentAmount - PlayerAmount;
    }

    @Override
    protected void displayTierInfo(boolean playerIsInTopTier, long rankCutOff, long remainingTokens) {
        final Context c = RPGPlusApplication.getAppContext();
        // Both strings put rankCutOff into their placeholder.
        final String youAreInTopString = c.getResources().getString(R.string.leaderboard_you_are_in_the_top, rankCutOff);
        final String reachTopString = c.getResources().getString(R.string.leaderboard_to_reach_the_top, rankCutOff);

        TextView reachText = (TextView) findViewById(R.id.reach_top_tier);
        TextView inTopText = (TextView) findViewById(R.id.in_top_tier);
        TextView youNeedText = (TextView) findViewById(R.id.currency_needed_textview);

        View leftText = findViewById(R.id.you_need_text);
        View imgView = findViewById(R.id.currency_needed_imageview);

        // In the top tier only the in-top text is visible. Otherwise the reach text, needed count,
        // label and currency image are shown, and the in-top text is hidden.
        if (playerIsInTopTier) {
            inTopText.setText(youAreInTopString);
            inTopText.setVisibility(View.VISIBLE);
            youNeedText.setVisibility(View.GONE);
            reachText.setVisibility(View.GONE);
            leftText.setVisibility(View.GONE);
            imgView.setVisibility(View.GONE);
        } else {
            reachText.setText(reachTopString);
            youNeedText.setText(String.valueOf(remainingTokens));
            leftText.setVisibility(View.VISIBLE);
            imgView.setVisibility(View.VISIBLE);
            youNeedText.setVisibility(View.VISIBLE);
            reachText.setVisibility(View.VISIBLE);
            inTopText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void requestLeaderboard() {
        // This dialog is the callback target for the reply.
        new Command(new WeakReference(getContext()), "get_lockbox_event_leaderboard", "leaderboards.leaderboards", null, true, null, this);
    }

    @Override
    protected long getPlayerAmount() {
        // As a side effect, the active event's currency count is written into the owned view. The
        // value returned, however, is the base class's amount, not this count.
        long currency = GameState.getInstance().activeEvent.getCurrencyCount();
        TextView view = (TextView) findViewById(R.id.currency_owned_textview);
        view.setText(currency + "");
        StringBuilder sb = new StringBuilder();
        sb.append("set currency amount to ").append(currency);

        return super.getPlayerAmount();
    }

    @Override
    protected void parseLeaderboards(HashMap<String, Object> rv) {
        ObjectMapper mapper = RPGPlusApplication.getObjectMapper();
        ArrayList<LockboxLeaderboardEntry> data = mapper.convertValue(rv.get("lockbox_event_leaderboard"), new TypeReference<ArrayList<LockboxLeaderboardEntry>>() {
        });

        // A null conversion, such as a reply without the leaderboard key, leaves the adapter with
        // an empty list. fightState still receives the converted value, which may be null.
        adapter.entries = data == null ? new ArrayList<LockboxLeaderboardEntry>() : data;
        adapter.notifyDataSetChanged();
        GameState.getInstance().fightState.setEntries(data);
    }

    @Override
    protected void setRefreshVisible(boolean frozen) {
        super.setRefreshVisible(frozen);
        // After the base handling, the frozen state hides both the earn-more and frozen notices,
        // and the unfrozen state shows both.
        if (frozen) {
            this.findViewById(R.id.lockbox_event_earn_more_textview).setVisibility(View.GONE);
            this.findViewById(R.id.lockbox_event_leaderboard_frozen_textview).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.lockbox_event_earn_more_textview).setVisibility(View.VISIBLE);
            this.findViewById(R.id.lockbox_event_leaderboard_frozen_textview).setVisibility(View.VISIBLE);
        }
    }
}
