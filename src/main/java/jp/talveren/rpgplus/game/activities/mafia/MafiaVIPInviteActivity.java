/*
 * Lists players who can be invited as VIPs, shows how many invites remain, and blocks inviting
 * while a wait time is running. onCreate fills the VipInviteAdapter from GameState.guildMembers
 * when that list is non-empty, otherwise it starts a VipListLoader, and then starts countdownTask.
 * countdownTask reads the player's invite VIP time. While that time is ahead, it hides the list
 * and shows the wait text, reposting every second; once the time is reached it restores the VIP
 * layout. A single invite goes through onClick with this activity as the callback, while
 * invite-all uses inviteCallback, which empties the whole list on success.
 */
package jp.talveren.rpgplus.game.activities.mafia;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;

import jp.talveren.rpgplus.common.callbacks.FontUser;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.ErrorDialogs;
import unnamed.FontUtils;
import unnamed.PlayerStats;
import unnamed.GameState;
import unnamed.LoadingIndicator;
import unnamed.RowRecord;
import unnamed.ServerClock;
import unnamed.VipInviteAdapter;
import unnamed.VipListLoader;

public class MafiaVIPInviteActivity extends CCActivity implements View.OnClickListener, FontUser, CommandProtocol {

    public ListView vipListView;
    public TextView descText;
    /**
     * Holds the row whose invite is in flight. It is set in onClick and cleared on both success
     * and error, so onCommandSuccess removes only that row.
     */
    private RowRecord selectedInvite;
    /**
     * Kept between ticks and updated only when the player and the invite time are both present.
     * Its initial value of 0 leads straight to the else branch.
     */
    private long remainingSeconds;
    private final Handler handler = new Handler();
    private final VipInviteAdapter adapter = new VipInviteAdapter(this);
    private Date currentTime = new Date(ServerClock.getStore().currentTimeMillis());
    /**
     * Callback for invite-all. On success it clears every row, not only the invited ones, and
     * restarts the countdown so any new wait time is shown.
     */
    private final CommandProtocol inviteCallback = new CommandProtocol() {

        @Override
        public final void onCommandError(CommandResponse response, String responseString, String key) {
            LoadingIndicator.hide();
            if (!"".equals(responseString)) {
                ErrorDialogs.showError(responseString, MafiaVIPInviteActivity.this);
            }
        }

        @Override
        public final void onCommandSuccess(CommandResponse response) {
            adapter.vips.clear();
            adapter.notifyDataSetChanged();
            refreshInviteState();
            handler.removeCallbacks(countdownTask);
            handler.postDelayed(countdownTask, 1000);
            LoadingIndicator.hide();
        }
    };

    private final Runnable countdownTask = new Runnable() {

        @Override
        public final void run() {
            currentTime = new Date(ServerClock.getStore().currentTimeMillis());
            PlayerStats player = GameState.getInstance().player;
            // If the player or the invite time is null, the previous remainingSeconds value is
            // reused for this tick.
            if (player != null && player.getInviteVipTime() != null) {
                remainingSeconds = (GameState.getInstance().player.getInviteVipTime().getTime() - currentTime.getTime()) / 1000;
            }

            if (remainingSeconds > 0) {
                // Example: 90061 seconds gives 25h:01m:01s. The hours are not wrapped at 24.
                long hours = (long) Math.floor(remainingSeconds / 3600);
                long min = (long) Math.floor(remainingSeconds % 3600 / 60);
                long sec = remainingSeconds % 3600 % 60;
                NumberFormat f = new DecimalFormat("00");
                String mstatus = f.format(hours) + "h:" + f.format(min) + "m:" + f.format(sec) + "s";
                ((RelativeLayout) findViewById(R.id.vip_layout)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.desc_textview)).setVisibility(View.GONE);
                ((ListView) findViewById(R.id.vip_listview)).setVisibility(View.GONE);

                ((TextView) findViewById(R.id.vip_invite_duration)).setText(getResources().getString(R.string.mafia_invite_more_vip_in, mstatus));
                ((TextView) findViewById(R.id.vip_invite_duration)).setVisibility(View.VISIBLE);
                handler.postDelayed(countdownTask, 1000);
            } else {
                // The wait is over: the chain stops and the invite layout returns, with the list
                // or the description chosen by refreshInviteState.
                handler.removeCallbacks(countdownTask);
                ((RelativeLayout) findViewById(R.id.vip_layout)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.vip_invite_duration)).setVisibility(View.GONE);
                refreshInviteState();
            }
        }
    };

    /**
     * Perform any initial setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mafia_vip_invite);

        vipListView = (ListView) findViewById(R.id.vip_listview);
        descText = (TextView) findViewById(R.id.desc_textview);

        GameState gameState = GameState.getInstance();
        // A non-empty cached guild member list is reused. When it is null or empty, a
        // VipListLoader is created with the handler, the parent activity and the adapter.
        if (gameState.guildMembers != null && !gameState.guildMembers.isEmpty()) {
            adapter.setVips(gameState.guildMembers);
        } else {
            new VipListLoader(handler, getParent(), adapter);
        }

        vipListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        refreshInviteState();
        applyFontToLayout();

        // Removing before posting guarantees a single countdown chain on this handler.
        handler.removeCallbacks(countdownTask);
        handler.postDelayed(countdownTask, 1000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }

    /**
     * Apply the custom font to all text labels on the layout.
     */
    @Override
    public void applyFontToLayout() {
        Button refreshButton = (Button)findViewById(R.id.refresh_button);
        Typeface font = FontUtils.loadTypeface("serpentine");
        refreshButton.setTypeface(font);

        Button inviteAll = (Button)findViewById(R.id.invite_all_button);
        font = FontUtils.loadTypeface("serpentine");
        inviteAll.setTypeface(font);

    }

    public void onRefreshClick(View v) {
        vipListView = (ListView) findViewById(R.id.vip_listview);
        // A new loader is started, and the visibility and invite count are refreshed against the
        // adapter's current rows.
        new VipListLoader(handler, getParent(), adapter);
        adapter.notifyDataSetChanged();
        refreshInviteState();
    }

    public void onInviteAllClick(View v) {
        int count = adapter.getCount();
        // With no rows, nothing is sent and no loading indicator appears.
        if (count > 0) {

            LoadingIndicator.show(getParent());
            // Joins each row's count field with commas in adapter order. For example, rows with
            // 12, 7 and 30 give "12,7,30", sent as one vip_invite parameter.
            String hash = "" + adapter.getVip(0).count;

            for (int i = 1; i < count; i++) {
                hash += "," + adapter.getVip(i).count;
            }

            Command cmd = new Command(new WeakReference<Activity>(this), "vip_invite", "vip.vip", Command.makeParams(hash), true, null, inviteCallback);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the per-row invite button is handled. Its tag carries that row's RowRecord.
        switch (view.getId()) {
            case R.id.vip_table_invite_button:
                selectedInvite = (RowRecord) view.getTag();
                LoadingIndicator.show(getParent());
                // This activity is the callback here, so onCommandSuccess can remove
                // selectedInvite from the adapter.
                Command cmd = new Command(new WeakReference<Activity>(this), "vip_invite", "vip.vip", Command.makeParams(selectedInvite.count), true, null, this);
                break;
        }
    }

    /**
     * Refresh the state values like the vip invite remain and etc.
     */
    public final void refreshInviteState() {
        TextView remains = (TextView) findViewById(R.id.remainings_num_textview);
        // The remaining invite count is read from the GameState player on every refresh.
        remains.setText(String.valueOf(GameState.getInstance().player.player.mAvailableVipInvites));

        // An empty adapter hides the list and shows the description text in its place.
        if (adapter.getCount() > 0) {
            ((ListView) findViewById(R.id.vip_listview)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.desc_textview)).setVisibility(View.GONE);
        } else {
            ((ListView) findViewById(R.id.vip_listview)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.desc_textview)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCommandError(CommandResponse response, String responseString,
            String key) {

        LoadingIndicator.hide();
        if (!"".equals(responseString)) {
            ErrorDialogs.showError(responseString, this);
        }

        // Cleared so that a later success cannot remove a row whose invite failed.
        selectedInvite = null;
    }

    @Override
    public void onCommandSuccess(CommandResponse response) {

        // A success arriving with no selected invite only hides the loading indicator.
        if (selectedInvite != null) {
            adapter.vips.remove(selectedInvite);
            refreshInviteState();
            handler.removeCallbacks(countdownTask);
            handler.postDelayed(countdownTask, 1000);
            adapter.notifyDataSetChanged();
            selectedInvite = null;
        }
        LoadingIndicator.hide();
    }
}
