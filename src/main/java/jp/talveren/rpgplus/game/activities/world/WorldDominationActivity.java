/*
 * Hosts the World Domination screens as tabs. It shows the in-event set (main, battle list,
 * leaders, rewards) when an event is active and the player's guild has members, and the planning
 * set (plan, map, rewards) otherwise. A countdown to the event start or end is derived from the
 * shared event details in GameState. While the screen is started, a RefreshHandler ticks once a
 * second: it redraws the timer, applies UI changes flagged through GameState.mWdUpdateUI, and,
 * when nothing is loading, fetches war details or reloads the event at most once per refresh
 * interval. GameState.mLoadingStatus is shared with those loads so that only one is started at a
 * time, and onStop resets it and stops the ticks.
 */
package jp.talveren.rpgplus.game.activities.world;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.lorsarix.crimecity.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.FZGuild;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.WorldDominationEventDetails;
import jp.talveren.rpgplus.data.WorldDominationGVGWar;
import jp.talveren.rpgplus.data.WorldDominationGVGWarDetails;
import jp.talveren.rpgplus.data.WorldDominationGVGWarFortification;
import jp.talveren.rpgplus.data.WorldDominationGVGWarGuildDetails;
import jp.talveren.rpgplus.data.WorldDominationGVGWarProgress;
import jp.talveren.rpgplus.game.activities.CCTabActivity;
import jp.talveren.rpgplus.game.activities.more.HelpActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.game.media.CCMediaService;
import jp.talveren.uilib.text.AutoResizeTextView;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.GameState;
import unnamed.ServerClock;

public class WorldDominationActivity extends CCTabActivity {

    /**
     * Carries the initial tab index. The value REWARD_TAB is not a real index; onCreate translates
     * it to the rewards tab's position in whichever tab set is built.
     */
    public static final String INTENT_EXTRA_STARTING_TAB = "jp.talveren.rpgplus.extras.startingTab";
    @SuppressWarnings("unused")
    private static final String TAG = WorldDominationActivity.class.getSimpleName();
    private TextView timerView;
    /**
     * Read from GameState once in onCreate. The refresh handler reads GameState directly instead,
     * so it sees details replaced by later loads.
     */
    private WorldDominationEventDetails eventDetails;
    private TextView timerTitleView;
    /**
     * Taken from the current event, or else from the last schedule entry. startDate and endDate
     * both stay null if neither source is available, and the timer is then hidden.
     */
    private Date startDate;
    private Date endDate;
    private RefreshHandler refreshHandler;
    /**
     * updateTimer sets this to true only while the server time is between startDate and endDate.
     */
    private boolean timerActive = false;

    /**
     * Set in onStart and cleared in onStop. This lets other code reach the started instance
     * without keeping it alive.
     */
    public static WeakReference<WorldDominationActivity> sWeakRef = null;
    /**
     * Server-clock seconds of the last war or event refresh. It is static, so the throttle carries
     * over when the screen is closed and reopened.
     */
    private static long lastRefreshTime = 0;
    /**
     * Read once, when the class is initialised, from the shared game properties. It is added to
     * lastRefreshTime to throttle refreshes.
     */
    private static final int refreshIntervalMs = GameState.getInstance().sharedGameProperties.mWdEventDialogRefreshTime;
    public static boolean isActive = false;

    /**
     * Converts the map to JSON with the application's shared ObjectMapper. If serialization
     * throws, the stack trace is printed and null is returned.
     */
    public static String serializeMap(HashMap<String, Object> map) {

        String jsonString = null;
        try {
            jsonString = RPGPlusApplication.getObjectMapper().writeValueAsString(map);
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return jsonString;
    }

    public static final int REWARD_TAB = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.world_domination);
        refreshHandler = new RefreshHandler(this);
        // load WD event into the global state
        if (GameState.mLoadingStatus != GameState.LoadingStatus.LOADING_EVENT) {
            GameState.mLoadingStatus = GameState.LoadingStatus.LOADING_EVENT;
            if (GameState.getInstance().worldDominationDetails != null) {
                // Passes a weak reference, so the reload's callback does not keep this activity
                // alive.
                GameState.getInstance().worldDominationDetails.reloadWorldDominationEvent(new WeakReference<WorldDominationActivity>(this));
            }

        }
        timerTitleView = (TextView) findViewById(R.id.wd_timer_title);
        timerView = (TextView) findViewById(R.id.wd_timer);
        int startingTab = getIntent().getIntExtra(INTENT_EXTRA_STARTING_TAB, 0);

        // get the event details from the global state
        eventDetails = GameState.getInstance().worldDominationDetails;

        // get start/end date from global state
        if (eventDetails != null && eventDetails.mEvent != null) {
            startDate = eventDetails.mEvent.mStartDate;
            if (startDate != null) {
                // The campaign duration is counted in hours; for example, 48 becomes 48*60*60*1000
                // = 172,800,000 ms after the start. The long literals keep the product in long
                // arithmetic.
                endDate = new Date(startDate.getTime() + eventDetails.mEvent.mCampaignDuration * 60L * 60L * 1000L);
            }
        }
        // if the startDate or endDate were null because the event was null
        if (endDate == null && eventDetails != null) {
            if (eventDetails.mEventSchedule.size() != 0) {
                startDate = eventDetails.mEventSchedule.get(eventDetails.mEventSchedule.size() - 1).mStartDate;
                endDate = eventDetails.mEventSchedule.get(eventDetails.mEventSchedule.size() - 1).mEndDate;
            }
        }
        // update cash
        if (eventDetails != null && eventDetails.mWDGuild != null) {
            // Shows the guild's WD points as the currency amount.
            AutoResizeTextView cash = (AutoResizeTextView) findViewById(R.id.wd_cash_textview);
            String tokenAmount = Integer.toString(eventDetails.mWDGuild.mWDPoints);
            cash.setText(tokenAmount);
        }

        // set the on click listener for the (?) button
        Button helpButton = (Button) findViewById(R.id.question_button);
        helpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent helpIntent = new Intent();
                helpIntent.setClass(WorldDominationActivity.this, HelpActivity.class);
                helpIntent.putExtra("http://www.lorsarix.com/cc-mobile/index.html",
                    GameState.getInstance().sharedGameProperties.worldDominationHelpUrl);
                startActivity(helpIntent);
            }
        });

        // Sets up the timer display right away instead of waiting for the first tick. timerActive
        // is then recomputed below from endDate alone, so it is true for any time before the end,
        // including before the start, until the next tick.
        updateTimer();
        // only show wd tabs if player is in a guild
        boolean inGuildAndStarted = GameState.getInstance().hasGuildMembers();
        // Uses the server clock rather than the device clock, so countdowns match server event
        // times.
        Date now = new Date(ServerClock.getClock().getTimeMillis());

        if (endDate == null) {
            timerActive = false;
        } else {
            timerActive = now.before(endDate);
        }

        WorldDominationEventDetails details = GameState.getInstance().worldDominationDetails;

        // The four-tab set appears only when an event is active and the player's guild has
        // members.
        if (details != null && details.mEvent != null && details.mEvent.isEventActive() && inGuildAndStarted) {
            addTab(getString(R.string.wd_main_tab), R.id.name, R.layout.tab_button, R.drawable.tabstore_left, new Intent(this,
                    WorldDominationMainActivity.class));
            addTab(getString(R.string.wd_battle_list_tab), R.id.name, R.layout.tab_button, R.drawable.tabstore_center, new Intent(this,
                    WorldDominationBattleListActivity.class));
            addTab(getString(R.string.wd_leaders_tab), R.id.name, R.layout.tab_button, R.drawable.tabstore_center, new Intent(this,
                    WorldDominationLeadersActivity.class));
            addTab(getString(R.string.wd_rewards_tab), R.id.name, R.layout.tab_button, R.drawable.tabstore_right, new Intent(this,
                    WorldDominationRewardsActivity.class));

            // if there is a recent battle, and the battle is active
            boolean hasActiveWar = details.mRecentBattle != null && details.mRecentBattle.IsWarActive();

            // if we have a recent war and it's active
            if (hasActiveWar) {
                getTabHost().getTabWidget().getChildTabViewAt(1).setVisibility(View.VISIBLE);
                ServerClock.getPreferences().getEditor().putBoolean("wdShouldShowWarResult", true).commit();
            } else {
                getTabHost().getTabWidget().getChildTabViewAt(1).setVisibility(View.GONE);
            }

            // The rewards tab is index 3 in the four-tab set.
            if (startingTab == REWARD_TAB) {
                startingTab = 3;
            }
        } else { // not in a guild or no active event
            addTab(getString(R.string.wd_plan_tab), R.id.name, R.layout.tab_button_wd, R.drawable.tabstore_left, new Intent(this,
                    WorldDominationPlanActivity.class));
            addTab(getString(R.string.wd_map_tab), R.id.name, R.layout.tab_button_wd, R.drawable.tabstore_center, new Intent(this,
                    WorldDominationMapActivity.class));
            addTab(getString(R.string.wd_rewards_tab), R.id.name, R.layout.tab_button_wd, R.drawable.tabstore_right, new Intent(this,
                    WorldDominationRewardsActivity.class));

            // The rewards tab is index 2 in the three-tab set.
            if (startingTab == REWARD_TAB) {
                startingTab = 2;
            }
        }

        // Each tab change recolours the tab labels. It also hides the soft keyboard unless the new
        // tab's id equals the faction information string.
        getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                updateTabColors(getTabHost().getCurrentTab());

                // Keep the keyboard open on the faction information tab
                if (!tabId.equals(getString(R.string.faction_information))) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getTabHost().getWindowToken(), 0);
                }
            }
        });

        // set tab highlight
        getTabHost().setCurrentTab(startingTab);
        updateTabColors(getTabHost().getCurrentTab());
    }

    /**
     * Turns the selected tab's label cyan and every other label white. Each tab view must contain
     * a CustomTextView with the id name, which every addTab call here supplies.
     */
    public final void updateTabColors(int selectedTab) {
        TabWidget tw = getTabWidget();
        for (int i = 0; i < tw.getTabCount(); i++) {
            View tabLayout = tw.getChildAt(i);
            CustomTextView text = (CustomTextView) tabLayout.findViewById(R.id.name);
            if (i == selectedTab) {
                text.setTextColor(getResources().getColor(R.color.cyan));
            } else {
                text.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    public void closeButtonOnClick(View v) {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the one-second tick loop. Each tick schedules the next one itself.
        refreshHandler.sendEmptyMessageDelayed(RefreshHandler.REFRESH, 1000);
        isActive = true;
        sWeakRef = new WeakReference<WorldDominationActivity>(this);
        CCMediaService.playBattleMusic();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CCMediaService.playMainMusic();
        // Removes pending ticks, so the loop stops while the screen is not visible.
        refreshHandler.removeMessages(RefreshHandler.REFRESH);

        // reset the loading status
        if (GameState.mLoadingStatus != GameState.LoadingStatus.IDLE) {
            GameState.mLoadingStatus = GameState.LoadingStatus.IDLE;
        }

        isActive = false;
        sWeakRef = null;
    }

    /**
     * Has three phases. Before the start, it counts down to startDate. Between start and end, it
     * counts down to endDate. After that, it hides the timer. For example, 2 hours before the
     * start, it shows the "before" title and 00d:02h:00m.
     */
    private void updateTimer() {
        Date today = new Date(ServerClock.getClock().getTimeMillis());

        if (startDate != null && today.before(startDate)) {
            findViewById(R.id.timer_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.timer_bg).setVisibility(View.VISIBLE);
            timerTitleView.setText(R.string.wd_timer_title_before);
            long remainingTime = startDate.getTime() - today.getTime();
            timerView.setText(formatDuration(remainingTime / 1000L));
            timerActive = false;
        }
        // Check end timer
        else if (endDate != null && today.before(endDate)) {
            findViewById(R.id.timer_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.timer_bg).setVisibility(View.VISIBLE);
            timerTitleView.setText(R.string.wd_timer_title);
            long remainingTime = endDate.getTime() - today.getTime();
            timerView.setText(formatDuration(remainingTime / 1000L));
            timerActive = true;
        }
        // event is over
        else {
            timerActive = false;
            findViewById(R.id.timer_layout).setVisibility(View.GONE);
            findViewById(R.id.timer_bg).setVisibility(View.GONE);
        }

    }

    /**
     * Splits whole seconds into days, hours and minutes and drops any leftover seconds. For
     * example, 90061 s gives 1501 minutes and 25 hours, which becomes 01d:01h:01m after the modulo
     * steps.
     */
    private static String formatDuration(long seconds) {
        int numMinutes = (int) (seconds / 60L);
        int numHours = numMinutes / 60;
        int numDays = numHours / 24;

        numMinutes = numMinutes % 60;
        numHours = numHours % 24;

        return String.format(Locale.getDefault(), "%1$02dd:%2$02dh:%3$02dm", numDays, numHours, numMinutes);
    }

    /**
     * A static class that holds only a weak reference, so queued tick messages do not keep a
     * finished activity alive.
     */
    static final class RefreshHandler extends Handler {

        /**
         * The what-code for tick messages; other codes are ignored.
         */
        static final int REFRESH = 333;

        private final WeakReference<WorldDominationActivity> activityRef;
        
        public RefreshHandler(WorldDominationActivity activity) {
            this.activityRef = new WeakReference<WorldDominationActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            
            final WorldDominationActivity activity = this.activityRef.get();
            
            // Returns without rescheduling, which ends the tick loop once the activity has been
            // collected.
            if (msg.what != REFRESH || activity == null) {
                // Can't do much without an activity
                return;
            }
            
            activity.updateTimer();

            // Update Coins if my GVG Details came back
            if (GameState.mWdUpdateUI) {
                if (GameState.getInstance().hasGuildMembers()) {
                    WorldDominationEventDetails myDetails = GameState.getInstance().worldDominationDetails;

                    if (myDetails != null && myDetails.mWDGuild != null) {
                        AutoResizeTextView cash = (AutoResizeTextView) activity.findViewById(R.id.wd_cash_textview);
                        String tokenAmount = Integer.toString(myDetails.mWDGuild.mWDPoints);
                        cash.setText(tokenAmount);
                    }

                    if (myDetails != null && myDetails.mEvent != null && myDetails.mEvent.isEventActive()) {

                        // check details for a recent battle
                        boolean hasActiveWar = myDetails.mRecentBattle != null && myDetails.mRecentBattle.IsWarActive();

                        // if we have a recent war and it's active
                        if (hasActiveWar) {
                            activity.getTabHost().getTabWidget().getChildTabViewAt(1).setVisibility(View.VISIBLE);
                        } else {
                            // If the battle list tab is hidden while it is selected, the selection
                            // moves to the main tab.
                            activity.getTabHost().getTabWidget().getChildTabViewAt(1).setVisibility(View.GONE);
                            if (activity.getTabHost().getCurrentTab() == 1) {
                                activity.getTabHost().setCurrentTab(0);
                            }
                        }
                    }
                }
                GameState.mWdUpdateUI = false;
            }

            WorldDominationEventDetails details = GameState.getInstance().worldDominationDetails;
            // Ticks are rescheduled only while event details exist. If they are null, the loop
            // stops until the next onStart.
            if (details != null) {
                // if we're IDLE, refresh the war details or the event when there's an active war or opt-in
                if (GameState.mLoadingStatus == GameState.LoadingStatus.IDLE) {
                    boolean hasWar = details.mRecentBattle != null && details.mRecentBattle.IsWarActive();
                    // Parsed as hasWar || (opt-in status present && mIsActive != 0). Either
                    // condition allows a refresh.
                    if (hasWar || details.mOptInStatus != null && details.mOptInStatus.mIsActive != 0) {
                        long currentSec = ServerClock.getClock().getCurrentTimeSeconds();
                        // and it's been longer than the refreshInterval
                        if (currentSec > WorldDominationActivity.lastRefreshTime + refreshIntervalMs) {
                            WorldDominationActivity.lastRefreshTime = currentSec;
                            // GET PROGRESS OF CURRENT GVG WAR
                            if (hasWar) {
                                GameState.mLoadingStatus = GameState.LoadingStatus.LOADING_WAR;
                                // The command is given the handler's weak activity reference. The
                                // server result arrives through the callbacks below.
                                new Command(this.activityRef,
                                		"get_gvg_war_details",
                                		"worlddomination.worlddomination",
                                		null,
                                		true,
                                		null,
                                		new CommandProtocol() {
                                			
                                    @Override
                                    public void onCommandSuccess(CommandResponse response) {
                                        // The status returns to idle whether or not a response
                                        // body is present.
                                        GameState.mLoadingStatus = GameState.LoadingStatus.IDLE;
                                        if (response != null) {
                                            // The war details are read from the gvg_war_details
                                            // key of the returned map.
                                            HashMap<String, Object> rv = (HashMap<String, Object>) response.mReturnValue;
                                            HashMap<String, Object> warDetailsMap = (HashMap<String, Object>) rv.get("gvg_war_details");
                                            WorldDominationEventDetails details = GameState.getInstance().worldDominationDetails;
                                            // A missing map yields null. That clears
                                            // mRecentBattle, and the battle tab is hidden on the
                                            // next UI update.
                                            WorldDominationGVGWarDetails warDetails = getWorldDominationGVGWarDetails(warDetailsMap);
                                            details.mRecentBattle = warDetails;
                                            // Flags the running refresh loop and the main tab to
                                            // redraw with the new war data.
                                            GameState.mWdUpdateUI = true;
                                            GameState.mWdUpdateMainTabUI = true;
                                        }
                                    }
                                    
                                    // Builds one guild entry for each key in the guilds map. The
                                    // map keys themselves are not stored; each entry's guild, war,
                                    // progress, fortifications and members are converted from
                                    // nested maps by the shared ObjectMapper.
                                    private WorldDominationGVGWarDetails getWorldDominationGVGWarDetails(HashMap<String, Object> map) {
                                    	if(map == null) {
                                    		return null;
                                    	}
                                    	
                                    	WorldDominationGVGWarDetails warDetails = new WorldDominationGVGWarDetails();
                                        warDetails.mGuilds = new ArrayList<WorldDominationGVGWarGuildDetails>();
                                        HashMap<String, HashMap<String, Object>> guilds = (HashMap<String, HashMap<String, Object>>) map
                                            .get("guilds");
                                        for (String guildId : guilds.keySet()) {
                                            HashMap<String, Object> details = guilds.get(guildId);
                                            WorldDominationGVGWarGuildDetails guild = new WorldDominationGVGWarGuildDetails();
                                            guild.mGuild = RPGPlusApplication.getObjectMapper().convertValue(details.get("guild"), FZGuild.class);
                                            guild.mWar = RPGPlusApplication.getObjectMapper().convertValue(details.get("war"), WorldDominationGVGWar.class);
                                            guild.mWarProgress = RPGPlusApplication.getObjectMapper().convertValue(details.get("war_progress"),
                                                WorldDominationGVGWarProgress.class);
                                            // The TypeReference keeps the list element type, so
                                            // elements become fortification objects rather than
                                            // plain maps.
                                            guild.mWarFortifications = RPGPlusApplication.getObjectMapper()
                                                    .convertValue(details.get("war_fortifications"),
                                                        new TypeReference<ArrayList<WorldDominationGVGWarFortification>>() {
                                                        });
                                            guild.mMembers = RPGPlusApplication.getObjectMapper()
                                                    .convertValue(details.get("members"),
                                                        new TypeReference<ArrayList<GuildMember>>() {
                                                        });
                                            warDetails.mGuilds.add(guild);
                                        }
                                        return warDetails;
                                    }

                                    @Override
                                    public void onCommandError(CommandResponse response, String errorMessage, String title) {
                                        // On error, the code only clears the loading status. The
                                        // existing war details stay in place.
                                        GameState.mLoadingStatus = GameState.LoadingStatus.IDLE;
                                    }
                                });
                            }
                            // reload the current WD event
                            else if (GameState.mLoadingStatus != GameState.LoadingStatus.LOADING_EVENT) {
                                GameState.mLoadingStatus = GameState.LoadingStatus.LOADING_EVENT;
                                GameState.getInstance().worldDominationDetails.reloadWorldDominationEvent(this.activityRef);
                            }
                        }
                    }
                }
                // Schedules the next tick one second later.
                sendEmptyMessageDelayed(REFRESH, 1000);
            }
        }
    }

}
