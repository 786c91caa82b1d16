/*
 * Screen for the King of the Hill event: it builds five tabs (main, map, leaders, rewards, chat)
 * and keeps their enabled state, the point total and the war countdown in step with KingHillState,
 * refreshing them on local broadcasts. onCreate wires TabViewUpdater, the receivers and a
 * single-thread scheduler, then requests event details. When that request succeeds, and again on a
 * war-started broadcast, a HotspotStartedRunnable is scheduled for each future hotspot start and
 * later broadcasts a hotspot-started action. Receivers live from onStart to onStop, chat listeners
 * from onResume to onPause, and the scheduler is shut down in onDestroy. An event-ended broadcast
 * finishes the activity; a hotspot-reward broadcast shows the stored reward and removes it.
 */
package jp.talveren.rpgplus.kingofthehill.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.chat.ChatManager;
import jp.talveren.rpgplus.chat.data.ChatMessage;
import jp.talveren.rpgplus.common.activity.TabFragmentActivity;
import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.kingofthehill.command.EventDetailsCommand;
import jp.talveren.rpgplus.kingofthehill.commandprotocol.CustomEventDetailsCommandProtocol;
import jp.talveren.rpgplus.kingofthehill.data.Battle;
import jp.talveren.rpgplus.kingofthehill.data.BattleNode;
import jp.talveren.rpgplus.kingofthehill.data.Guild;
import jp.talveren.rpgplus.kingofthehill.data.HotspotReward;
import jp.talveren.rpgplus.kingofthehill.data.War;
import jp.talveren.rpgplus.kingofthehill.view.ViewUpdater;

import jp.talveren.uilib.text.TimerTextView;

import unnamed.CloseClickListener;
import unnamed.BossAlertController;
import unnamed.TabColorChangeListener;
import unnamed.TabViewFactory;
import unnamed.GameState;
import unnamed.Game;
import unnamed.KingHillState;
import unnamed.HotspotRewardDialog;
import unnamed.LeaderboardPanel;
import unnamed.RewardsPanel;
import unnamed.ChatPanel;
import unnamed.EventDetailsPanel;
import unnamed.EventFragment;
import unnamed.TutorialClickListener;
import unnamed.TutorialDialogFactory;
import unnamed.ResourceIds;
import unnamed.ResourceLookup;

public class KingOfTheHillActivity extends TabFragmentActivity {
    /**
     * Holds the localized name of the tab to open; TabViewUpdater reads it at creation and
     * onNewIntent reads it on later intents.
     */
    public static final String INTENT_EXTRA_STARTING_TAB = "jp.talveren.rpgplus.extras.kingOfTheHillStartingTab";

    /**
     * Shared by the event-details request made in onCreate and the HotspotScheduleProtocol passed
     * with it.
     */
    public BossAlertController loadingIndicator;
    private TabViewUpdater viewUpdater;
    private WarUpdateReceiver warUpdateReceiver;
    private HotspotRewardReceiver hotspotRewardReceiver;
    /**
     * Single thread that runs a HotspotStartedRunnable at each hotspot start; once onDestroy shuts
     * it down, new schedule calls throw RejectedExecutionException, which both callers catch and
     * drop.
     */
    private ScheduledExecutorService scheduler;

    /**
     * One filter for the five actions WarUpdateReceiver handles; only war_started also triggers
     * hotspot scheduling there.
     */
    private static final IntentFilter actionFilter = new IntentFilter();
    private static final IntentFilter eventEndedFilter;
    private static final IntentFilter hotspotRewardFilter;

    static {
        actionFilter.addAction("jp.talveren.kingofthehill.war_started");
        actionFilter.addAction("jp.talveren.kingofthehill.war_ended");
        actionFilter.addAction("jp.talveren.kingofthehill.battle_ended");
        actionFilter.addAction("jp.talveren.kingofthehill.war_result_received");
        actionFilter.addAction("jp.talveren.kingofthehill.war_updated");

        eventEndedFilter = new IntentFilter("jp.talveren.kingofthehill.event_ended");

        hotspotRewardFilter = new IntentFilter("jp.talveren.kingofthehill.hotspot_reward");
    }
    /**
     * Closes this screen when the event-ended broadcast arrives while the activity is started.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            KingOfTheHillActivity.this.finish();
        }
    };

    /**
     * Only new and read messages matter here, and both refresh the chat tab's unread icon; it is
     * registered in onResume, after prepare has set the icon that updateNotificationIcon posts to.
     */
    private final ChatManager.ChatMessageListener chatListener = new ChatManager.ChatMessageListener() {

        @Override
        public void onLoadMessages(List<ChatMessage> messages) {
        }

        @Override
        public void onAddMessage(ChatMessage message) {
            viewUpdater.updateNotificationIcon();
        }

        @Override
        public void onMessagesRead(ChatMessage.Channel channel) {
            viewUpdater.updateNotificationIcon();
        }

        @Override
        public void onClear() {
        }
    };

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        // The layout must be set first, because the loading view, tabs and timer below are all
        // looked up by id in it.
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "king_of_the_hill"));

        final View loading = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "loading_progress_bar"));
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, ResourceLookup.getResourceId(ResourceLookup.styleClass, "AppCompatProgressDialog"));
        this.loadingIndicator = new BossAlertController(loading, contextThemeWrapper);

        this.viewUpdater = new TabViewUpdater(this);
        this.warUpdateReceiver = new WarUpdateReceiver(this, this.viewUpdater);
        this.hotspotRewardReceiver = new HotspotRewardReceiver(this);

        // Created before the event-details request below, whose success handler schedules hotspot
        // reminders on this scheduler.
        scheduler = Executors.newSingleThreadScheduledExecutor();


        // Builds the tabs and selects the starting tab captured by the TabViewUpdater constructor.
        this.viewUpdater.prepare();

        // On success, HotspotScheduleProtocol schedules the hotspot reminders; whether a request
        // goes out at all is decided inside sendCommandIfInGuild.
        EventDetailsCommand.sendCommandIfInGuild(this, new HotspotScheduleProtocol(this, loadingIndicator), loadingIndicator);


        // The tutorial appears on the first visit only: the flag defaults to true and is set to
        // false right after the dialog is shown, with commit writing it synchronously.
        if (Game.getPrefsService().getBoolean("kothShowTutorial", true)) {
            TutorialDialogFactory factory = new TutorialDialogFactory(this);
            factory.showTutorialDialog();

            Game.getPrefsService().edit().putBoolean("kothShowTutorial", false).commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The countdown stops while paused; onResume calls update, which restarts it through
        // updateTimeRemaining if the war has not ended.
        final FormattingTimerTextView mapTimer = (FormattingTimerTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "war_time_remaining"));
        mapTimer.stopTicking();

        ChatManager.getInstance().removeListener(ChatMessage.Channel.GUILD, this.chatListener);
        ChatManager.getInstance().removeListener(ChatMessage.Channel.WAR, this.chatListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ChatManager.getInstance().addListener(ChatMessage.Channel.GUILD, this.chatListener);
        ChatManager.getInstance().addListener(ChatMessage.Channel.WAR, this.chatListener);

        // Each resume refreshes tab states, points and the countdown, since war broadcasts reach
        // this screen only between onStart and onStop.
        this.viewUpdater.update();
    }

    @Override
    protected void onStart() {
        // Register LocalBroadcast Receivers
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        // Registration comes before super.onStart, and unregistration before super.onStop, so
        // these receivers exist only while the activity is started.
        lbm.registerReceiver(warUpdateReceiver, actionFilter);
        lbm.registerReceiver(finishReceiver, eventEndedFilter);
        lbm.registerReceiver(hotspotRewardReceiver, hotspotRewardFilter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Unregister LocalBroadcast Receivers
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.unregisterReceiver(warUpdateReceiver);
        lbm.unregisterReceiver(finishReceiver);
        lbm.unregisterReceiver(hotspotRewardReceiver);
        super.onStop();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        // Failures during shutdown are ignored
        try{
            // By the executor's default policy, tasks already scheduled still run after shutdown;
            // only new schedule calls are rejected.
            scheduler.shutdown();
        }
        catch(Exception ignored){}
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A missing or empty extra keeps the current tab; getIntent still returns the first
        // intent, because setIntent is not called here.
        if (intent != null) {
            final String newTabString = intent.getStringExtra(INTENT_EXTRA_STARTING_TAB);
            if (!TextUtils.isEmpty(newTabString)) {
                this.selectTab(newTabString);
            }
        }
    }

    /**
     * Builds the tab bar once in prepare and refreshes it in update; it holds the activity weakly
     * and does nothing once the activity is gone or finishing.
     */
    static final class TabViewUpdater implements ViewUpdater {
        private final WeakReference<TabFragmentActivity> activityRef;
        /**
         * Tab to select in prepare; prepare then resets it to the main tab's name, and update uses
         * it as the target when leaving the map tab.
         */
        private String startingTab;
        /**
         * Assigned in prepare; updateNotificationIcon must not run before that.
         */
        ImageView notificationIcon;

        public TabViewUpdater(TabFragmentActivity activity) {
            this.activityRef = new WeakReference<TabFragmentActivity>(activity);
            // A non-empty extra wins; otherwise the localized main tab name is used, so an intent
            // with no extras opens the main tab.
            Bundle extras = activity.getIntent().getExtras();
            if (extras != null) {
                this.startingTab = extras.getString(INTENT_EXTRA_STARTING_TAB);
            }

            if (TextUtils.isEmpty(startingTab)) {
                final int mainDetailTabResId = ResourceLookup.getResourceId(ResourceLookup.stringClass, "main");
                this.startingTab = activity.getString(mainDetailTabResId);
            }
        }

        @Override
        public final void prepare() {
            final TabFragmentActivity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                final FormattingTimerTextView mapTimer = (FormattingTimerTextView) activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "war_time_remaining"));
                // The countdown shows two-digit minutes and seconds taken from format arguments 3
                // and 4.
                mapTimer.setTimeFormat("%3$02dm:%4$02ds");

                final TabColorChangeListener colorChangeListener = new TabColorChangeListener(activity);
                colorChangeListener.selectedColor = R.color.dark_cyan;

                activity.setTabChangeListener(colorChangeListener);

                // Insertion order fixes the indexes that update relies on: 0 main, 1 map, 2
                // leaders, 3 rewards, and 4 for the chat tab added below.
                TabViewFactory.addActivityTab(activity, "main", "tabstore_left", EventDetailsPanel.class);
                TabViewFactory.addActivityTab(activity, "map", "tabstore_center", EventFragment.class);
                TabViewFactory.addActivityTab(activity, "leaders", "tabstore_center", LeaderboardPanel.class);
                TabViewFactory.addActivityTab(activity, "rewards", "tabstore_center", RewardsPanel.class);

                final int chatDetailTabResId = ResourceLookup.getResourceId(ResourceLookup.stringClass, "chat");
                final String chatDetailTabString = activity.getString(chatDetailTabResId);

                final LayoutInflater inflater = activity.getLayoutInflater();
                // The chat tab is inflated from its own layout because that layout holds the
                // notification icon looked up below.
                final View chatTab = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "tab_button_koth_chat"), null);

                final TextView chatTabName = (TextView) chatTab.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));
                chatTabName.setText(chatDetailTabString);
                chatTabName.setBackgroundResource(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tabstore_right"));

                activity.addTab(chatTab, chatDetailTabString, ChatPanel.class);

                // Select tab after it's added
                activity.selectTab(this.startingTab);
                // After the first selection the fallback becomes main, so update leaves the map
                // tab for main rather than for the tab first requested.
                this.startingTab = activity.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "main"));

                notificationIcon = (ImageView) chatTab.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "notification"));

                // Listen for close button click
                final View closeButton = activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));

                final View questionButton = activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "question_button"));

                if (activity != null && !activity.isFinishing()) {
                    closeButton.setOnClickListener(new CloseClickListener(activity));
                    questionButton.setOnClickListener(new TutorialClickListener(activity));
                }

                // Sets the icon's first state now that notificationIcon is assigned.
                updateNotificationIcon();
            }
        }

        @Override
        public final void update() {
            final TabFragmentActivity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // Enable/disable Guild stuff only based on whether the player has a guild (not based on whether there is a war in progress)
                final boolean playerHasGuild = GameState.getInstance().hasGuildMembers();
                final KingHillState state = KingHillState.getInstance();

                // Enable Guild tab only for Guild members
                activity.setTabEnabled(0, playerHasGuild);
                // Hide map tab when there is no war
                final View mapLayout = activity.tabHost.getTabWidget().getChildTabViewAt(1);
                // The map tab is hidden if the player has no guild or no war is in progress; e.g.
                // a guild member between wars does not see it.
                if (!playerHasGuild || !state.isWarInProgress()) {
                    // If map tab is currently being viewed and there is no war, switch to main tab
                    final String currentTab = activity.tabHost.getCurrentTabTag();
                    final int mapDetailTabResId = ResourceLookup.getResourceId(ResourceLookup.stringClass, "map");
                    final String mapDetailTabString = activity.getString(mapDetailTabResId);

                    // currentTab is compared with the localized map name; startingTab holds the
                    // main tab name that prepare set.
                    if (this.startingTab != null && currentTab.equals(mapDetailTabString)) {
                            activity.selectTab(this.startingTab);
                    }

                    activity.setTabEnabled(1, false);
                    mapLayout.setVisibility(View.GONE);
                } else {
                    mapLayout.setVisibility(View.VISIBLE);
                    activity.setTabEnabled(1, true);
                }
                // Only enable the leaders tab for Guild members
                activity.setTabEnabled(2, playerHasGuild);
                // Only enable Chat tab for Guild members
                activity.setTabEnabled(4, playerHasGuild);

                // Set number of points
                final TextView numberOfPointsTextView = (TextView) activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "number_of_points"));
                final Guild guild = KingHillState.getInstance().myGuild;
                // With no guild stored, the point display shows zero.
                if (guild == null) {
                    numberOfPointsTextView.setText("0");
                } else {
                    numberOfPointsTextView.setText(guild.points.toString());
                }

                // Update time left
                this.updateTimeRemaining(activity);
            }
        }

        /**
         * Sets the visibility, color, end time and time-up callback of the countdown, and starts
         * it only if the end is still ahead on the store's clock.
         */
        private void updateTimeRemaining(Activity activity) {
            final KingHillState state = KingHillState.getInstance();
            final View warTimeLayout = activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "war_time_remaining_layout"));

            // Safe-guard UI for when war unexpectedly 'disappears' or hasn't been started
            if (!state.isWarInProgress()) {
                // INVISIBLE keeps the layout's space, unlike the GONE used for the map tab.
                warTimeLayout.setVisibility(View.INVISIBLE);
                return;
            }
            final War war = state.currentWar;
            final Date startTime = war.startDate;
            final Integer duration = war.duration;
            warTimeLayout.setVisibility(View.VISIBLE);

            // End time is the start time + duration.
            final Calendar cal = Calendar.getInstance();
            cal.setTime(startTime);
            // duration counts minutes, so a duration of 45 adds 45 × 60000 ms to the start time.
            cal.add(Calendar.MINUTE, duration);

            final long endTime = cal.getTimeInMillis();

            final FormattingTimerTextView mapTimer = (FormattingTimerTextView) activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "war_time_remaining"));

            // Hot time gives the countdown its own text color.
            final String attr = state.hasActiveHottime() ? "koth_timer_text_hottime" : "koth_timer_text_default";
            final int colorId = activity.getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, attr));
            mapTimer.setTextColor(colorId);

            mapTimer.endTime = endTime;

            // When the countdown runs out, update runs again, which hides the map tab and this
            // layout once the war is no longer in progress.
            mapTimer.timeUpListener = new TimerTextView.OnTimeUpListener() {
                @Override
                public void onTimeUp() {
                    TabViewUpdater.this.update();
                }
            };

            // Measured against the store's clock, not the device clock; a war already past its end
            // leaves the timer stopped.
            if (Game.getStore().getCurrentTime() < endTime) {
                mapTimer.startTicking(500);
            }
        }

        /**
         * Posting to the icon runs the refresh on the UI thread, so chat callbacks may call this
         * from another thread.
         */
        void updateNotificationIcon() {
            this.notificationIcon.post(new Runnable() {
                @Override
                public void run() {
                    final ChatManager chatManager = ChatManager.getInstance();
                    final boolean warMessagesUnread = chatManager.isUnread(ChatMessage.Channel.WAR);
                    final boolean guildMessagesUnread = chatManager.isUnread(ChatMessage.Channel.GUILD);
                    final boolean unread = warMessagesUnread || guildMessagesUnread;

                    // Unread guild messages give the red icon, unread war messages alone give the
                    // plain one, and nothing unread hides the icon.
                    final String attrName = chatManager.isUnread(ChatMessage.Channel.GUILD) ? "icon_chat_alert_red" : "icon_chat_alert";
                    final int drawableId = ResourceLookup.getResourceId(ResourceLookup.drawableClass, attrName);
                    notificationIcon.setImageResource(drawableId);
                    notificationIcon.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
                }
            });

        }
    }



    /**
     * Refreshes the tabs on every action in actionFilter; on war start it also schedules reminders
     * for hotspots that have not started yet.
     */
    static final class WarUpdateReceiver extends BroadcastReceiver {
        private final TabViewUpdater viewUpdater;
        private final WeakReference<KingOfTheHillActivity> activityRef;

        public WarUpdateReceiver(KingOfTheHillActivity activity, TabViewUpdater viewUpdater) {
            this.viewUpdater = viewUpdater;
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            viewUpdater.update();
            // Schedule hotspot start delays corresponding to each hot spot start time
            if ("jp.talveren.kingofthehill.war_started".equals(intent.getAction())) {
                KingOfTheHillActivity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {

                    Battle battle = KingHillState.getInstance().getCurrentBattle();
                    if (battle != null) {
                        for (BattleNode bnode : battle.hotspotBattleNodes) {
                            // Calculate delay between now (server time) and the time for hotspot battle start
                            long delay = bnode.getNode().startTime.getTime() - Game.getStore().getCurrentTime();
                            // if hotspot will become active later, then ...
                            if (delay > 0) {
                                // schedule a reminder to check that the hotspot has become active
                                try {
                                    // Each future hotspot gets its own one-shot task; if the
                                    // scheduler has been shut down, the rejection is dropped and
                                    // the refresh above still stands.
                                    activity.scheduler.schedule(new HotspotStartedRunnable(), delay, TimeUnit.MILLISECONDS);
                                }
                                catch (RejectedExecutionException rejected) {
                                }
                            } // else do nothing - no point scheduling a reminder for expired things
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows, and then removes from shared state, the stored hotspot reward named by the intent's
     * node_id extra.
     */
    static final class HotspotRewardReceiver extends BroadcastReceiver {
        private final WeakReference<Activity> activityRef;

        public HotspotRewardReceiver(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public final void onReceive(Context contextReceived, Intent intent) {
            final Activity activity = activityRef.get();
            if (activity != null) {
                // A missing extra yields 0, which is ignored like any other non-positive id.
                int nodeId = intent.getIntExtra("node_id", 0);
                if (nodeId > 0) { // then there should be a reward available to collect

                    final KingHillState state = KingHillState.getInstance();
                    final HotspotReward reward = state.hotspotRewards.get(nodeId);
                    // The reward is removed before the dialog is shown, so a repeated broadcast
                    // for the same node shows nothing.
                    if (reward != null && !reward.isNull()) {
                        // After fetching the hotspot reward, update king state
                        state.hotspotRewards.remove(Integer.valueOf(nodeId));

                        // And display reward dialog
                        HotspotRewardDialog dialog = new HotspotRewardDialog(activity, reward);
                        dialog.show();
                    }
                }
            }
        }

    }

    /**
     * Runs the parent's success handling first, then schedules a hotspot-started reminder for each
     * hotspot of the current battle that starts in the future.
     */
    static final class HotspotScheduleProtocol extends CustomEventDetailsCommandProtocol {
        private WeakReference<KingOfTheHillActivity> activityRef;


        public HotspotScheduleProtocol(KingOfTheHillActivity activity,
                BossAlertController loadingIndicator) {
            super(activity, loadingIndicator);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected final void onSuccess() {
            super.onSuccess();
            final KingOfTheHillActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                final Battle battle = KingHillState.getInstance().getCurrentBattle();
                if (battle != null) {
                    for (BattleNode bnode : battle.hotspotBattleNodes) {
                        // Delay is the start time minus the store's current time in ms; e.g. a
                        // start 90000 ms ahead fires after 90 s, while a start already passed
                        // gives a delay of 0 or less and is skipped.
                        final long delay = bnode.getNode().startTime.getTime() - Game.getStore().getCurrentTime();
                        if (delay > 0) {
                            try{
                                activity.scheduler.schedule(new HotspotStartedRunnable(), delay, TimeUnit.MILLISECONDS);
                            } catch (RejectedExecutionException rejected) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the scheduler thread and only sends the hotspot-started local broadcast; it uses the
     * application context, so it needs no activity to still exist.
     */
    static final class HotspotStartedRunnable implements Runnable {

        @Override
        public final void run() {
            // Broadcast that a hotspot has started
            final Context context = RPGPlusApplication.getAppContext();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("jp.talveren.kingofthehill.hotspot_started"));
        }
    }
}
