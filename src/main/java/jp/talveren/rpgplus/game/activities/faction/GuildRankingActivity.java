/*
 * Loads the current guild's point ranking from the server and joins its two reply lists, point
 * ranks and members, by player id into RankingEntry objects. The entries and both maps are created
 * in the constructor and passed to RankingProtocol, which fills them. Only after that does it add
 * the point-ranking and donation tabs. On tab change the selected tab's title turns yellow and the
 * others white. On error the loading indicator is hidden and the error dialog is shown only if the
 * activity is still open. A NOT_IN_GUILD error gets a dialog whose handler uses GuildRestarter.
 */
package jp.talveren.rpgplus.game.activities.faction;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.GuildPointRank;
import jp.talveren.rpgplus.game.activities.CCTabActivity;
import jp.talveren.rpgplus.game.activities.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.GameContext;
import unnamed.LoadingIndicator;

public class GuildRankingActivity extends CCTabActivity implements TabHost.OnTabChangeListener {
    /**
     * Filled by RankingProtocol on success: one entry per player id in members.
     */
    public List<RankingEntry> entries;
    public Map<String, GuildPointRank> pointRanks;
    public Map<String, GuildMember> members;

    /**
     * Created here, before onCreate, so the same instances can be handed to RankingProtocol and
     * filled in place.
     */
    public GuildRankingActivity() {
        entries = new ArrayList<RankingEntry>();
        members = new HashMap<String, GuildMember>();
        pointRanks = new HashMap<String, GuildPointRank>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.faction_ranking);
        // Shown on the parent activity and hidden in both the success and the error handler.
        LoadingIndicator.show(getParent());

        List<Object> parameters = new ArrayList<Object>();
        // The only request parameter is the current guild's summary id.
        parameters.add(GameContext.getInstance().guild.mSummary.mId);
        Activity parentActivity = getParent();
        final GuildActivity.GuildRestarter guildInfo = new GuildActivity.GuildRestarter(parentActivity);
        RankingProtocol rankingProtocol = new RankingProtocol(this, this, entries, members, pointRanks, guildInfo, parentActivity);
        // The activity is passed through a WeakReference, which does not keep it alive. No further
        // call is made on the Command here; the reply goes to rankingProtocol.
        new Command(new WeakReference<Object>(this), "get_guild_point_ranking", "guildgoals.guildgoals", (ArrayList<Object>) parameters, true, null, rankingProtocol);
    }

    @Override
    public void onTabChanged(String tabId) {
        highlightTab(getTabHost().getCurrentTab());
    }

    /**
     * Expects each tab's view to hold a CustomTextView with id name, the id passed to addTab.
     */
    private void highlightTab(int activeIndex) {
        TabWidget widget = getTabWidget();
        for (int i = 0; i < widget.getTabCount(); ++i) {
            CustomTextView title = (CustomTextView) widget.getChildAt(i).findViewById(R.id.name);
            if (i == activeIndex) {
                title.setTextColor(getResources().getColor(R.color.cc_yellow));
            } else {
                title.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Gets the activity and the shared collections through its constructor and writes results into
     * those collections.
     */
    final class RankingProtocol extends GuildCommandProtocol {
        private final GuildRankingActivity activity;
        private final List<RankingEntry> entries;
        private final Map<String, GuildMember> members;
        private final Map<String, GuildPointRank> pointRanks;
        private final GuildActivity.GuildRestarter guildInfo;
        private final Activity parentActivity;

        protected RankingProtocol(Context context, GuildRankingActivity activity, List<RankingEntry> entries, Map<String, GuildMember> members, Map<String, GuildPointRank> pointRanks, final GuildActivity.GuildRestarter guildInfo, Activity parentActivity) {
            super(context);
            this.activity = activity;
            this.entries = entries;
            this.members = members;
            this.pointRanks = pointRanks;
            this.guildInfo = guildInfo;
            this.parentActivity = parentActivity;
        }

        @Override
        protected final DialogInterface.OnClickListener getFallbackOnClickListener() {
            return new GuildCommandProtocol.FinishOnClickListener(parentActivity);
        }

        @Override
        public final void onCommandSuccess(CommandResponse response) {
            // The reply map carries two row lists, "ranking" and "members". Each row is identified
            // by its "player_id".
            Map<String, Object> returnMap = (Map) response.mReturnValue;
            for (Map<String, Object> row : (List<Map<String, Object>>) returnMap.get("ranking")) {
                GuildPointRank pointRank;
                String id;
                // A row whose construction throws NullPointerException is skipped and not stored.
                try {
                    id = (String) row.get("player_id");
                    pointRank = new GuildPointRank((HashMap<String, Object>) row);
                } catch (NullPointerException e) {
                    continue;
                }
                // If a player_id appears twice, the later row replaces the earlier one.
                pointRanks.put(id, pointRank);
            }
            for (Map<String, Object> row : (List<Map<String, Object>>) returnMap.get("members")) {
                GuildMember member;
                String id;
                try {
                    id = (String) row.get("player_id");
                    member = new GuildMember((HashMap<String, Object>) row);
                } catch (NullPointerException e) {
                    continue;
                }
                members.put(id, member);
            }
            // Members decide which entries exist: a ranked player missing from members gets no
            // entry, and a member without a rank gets a null pointRank and 0 points. The order
            // follows the HashMap's key order, not the points.
            for (String id : members.keySet()) {
                if (pointRanks.get(id) != null) {
                    entries.add(new RankingEntry(members.get(id), pointRanks.get(id)));
                } else {
                    entries.add(new RankingEntry(members.get(id), null));
                }
            }

            TabHost tabHost = activity.getTabHost();
            Resources r = activity.getResources();
            Intent intent = new Intent().setClass(activity, GuildPointRankActivity.class);
            // Tabs are added only after the collections are filled; spaces pad the titles.
            activity.addTab(" " + r.getString(R.string.faction_ranking_tab) + " ", R.id.name, R.layout.donation_button, R.drawable.donation_tab, intent);
            Intent donationRankIntent = new Intent().setClass(activity, GuildDonationRankActivity.class);
            activity.addTab(" " + r.getString(R.string.faction_donation_tab) + " ", R.id.name, R.layout.donation_button, R.drawable.donation_tab, donationRankIntent);
            activity.getTabHost().setOnTabChangedListener(activity);
            // The first tab is highlighted directly, because it is the one being made current.
            activity.highlightTab(0);
            tabHost.setCurrentTab(0);
            LoadingIndicator.hide();
        }

        @Override
        public final void onCommandError(CommandResponse response, String errorType, String errorMessage) {
            LoadingIndicator.hide();
            // The indicator is hidden before this check, so it never stays on screen after an
            // error.
            if (!activity.isFinishing()) {
                super.onCommandError(response, errorType, errorMessage);
            }
        }

        @Override
        protected final void populateErrorInfos(Map<GuildActivity.GuildErrorCode, GuildCommandProtocol.ErrorInfo> errorInfos) {
            // A NOT_IN_GUILD error shows the not-in-guild title and message, and its button uses
            // guildInfo.
            GuildCommandProtocol.RestartOnClickListener errorHandler = new GuildCommandProtocol.RestartOnClickListener(guildInfo);
            errorInfos.put(GuildActivity.GuildErrorCode.NOT_IN_GUILD,
                    new GuildCommandProtocol.ErrorInfo(
                            R.string.faction_error_title_not_in_guild,
                            R.string.faction_error_not_in_guild,
                            errorHandler));
        }
    }

    public final class RankingEntry {
        public GuildPointRank pointRank;
        public GuildMember member;
        public int points;

        public RankingEntry(GuildMember member, GuildPointRank pointRank) {
            this.member = member;
            this.pointRank = pointRank;
            // A member without a rank row gets 0 points; otherwise the points are copied from the
            // rank's mPoint.
            this.points = (pointRank == null) ? 0 : pointRank.mPoint;
        }
    }
}
