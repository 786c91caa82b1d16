/*
 * Shows the player's open goals in up to three tabs (individual, limited-time and faction), all
 * sharing one ListView whose adapter is swapped whenever the tab changes. loadGoalList builds a
 * tab's entries from CcGoal.getGoals, dropping completed or unavailable goals, and refreshTab
 * stores the result in goalsByTab and in that tab's adapter so both hold the same list. Tabs are
 * reloaded when they are selected, when onCreate finishes and when a child popup returns
 * RESULT_REFRESH. Clicking a row either hands the epic boss back to the caller or opens a goal
 * status popup and sends a click command to the server. The static tab tags are set in onCreate,
 * so the listeners and loadGoalList depend on onCreate having run first.
 */
package jp.talveren.rpgplus.game.activities.goals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.EpicBoss;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.CCTabActivity;
import jp.talveren.uilib.image.ResampleImageView;
import jp.talveren.uilib.text.TimerTextView;

import unnamed.CcGoal;
import unnamed.GameState;
import unnamed.GoalAdapter;
import unnamed.GooglePlayGamesManager;
import unnamed.ImagePaths;
import unnamed.TutorialManager;
import unnamed.ViewUtils2;

public class GoalBrowserActivity extends CCTabActivity {

    // Result code that asks the browser to refresh its current tab
    public static final int RESULT_REFRESH = 300;

    // Starting tab settings
    public static final int GUILD_TAB_POSITION = 1;
    /**
     * Read as an int in onCreate: 0, the default, opens the individual tab, and any other value
     * opens the faction tab.
     */
    public static final String INTENT_EXTRA_STARTING_TAB = "jp.talveren.rpgplus.extras.startingTab";

    /**
     * Holds one adapter per tab tag, all created in onCreate; switching tabs swaps which adapter
     * the shared ListView uses instead of rebuilding one.
     */
    private final Map<String, GoalAdapter> adaptersByTab = new HashMap<String, GoalAdapter>();
    /**
     * refreshTab replaces the entry here and the adapter's goals together, so a row position in
     * the list is also the index into this list, which the click listener relies on.
     */
    private Map<String, List<GoalAdapter.GoalEntry>> goalsByTab;
    private ListView goalListView;
    /**
     * Fires every 1000 ms to update the epic boss and limited-time timer text views; it runs
     * between onStart and onStop.
     */
    private TimerTextView.AdapterTimerUpdater goalTimer;
    /**
     * Set from GameState each time the individual tab loads, and read on click to decide whether
     * the placeholder row ends the browser.
     */
    private EpicBoss epicBoss;
    private TabHost tabHost;
    private String currentTab;
    /**
     * Only checked against 0 in onCreate, so any non-zero extra selects the faction tab.
     */
    private int startingTab = 0; // 0 selects the individual tab

    // Tags for each of the tabs
    static String individualTabTag;
    /**
     * These tags are static and come from localized strings, so every instance shares them and
     * they hold no value until the first onCreate.
     */
    private static String limitedTimeTabTag;
    private static String factionTabTag;
    /**
     * When false, loadGoalList returns an empty faction list; it is recomputed in onCreate and on
     * every faction tab selection.
     */
    private boolean hasFactionGoals = true;

    private final TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            // The current tab is switched first so the list shows this tab's adapter before it is
            // refreshed.
            setCurrentTab(tabId);
            if (tabId.equals(factionTabTag)) {
                // Guild membership is checked again on each selection, because it can change after
                // onCreate.
                hasFactionGoals = GameState.getInstance().getGuildDetails() != null;

                if (hasFactionGoals) {
                    refreshTab(factionTabTag);
                } else {
                    // Without a guild the explanation screen opens, and the view falls back to the
                    // individual tab, which runs this listener again with the individual tag.
                    GoalBrowserActivity.this.startActivity(guildNeededIntent);
                    setCurrentTab(individualTabTag);
                }
            } else if (tabId.equals(individualTabTag)) {
                refreshTab(individualTabTag);
            } else {
                // Any tag other than faction or individual is treated as the limited-time tab.
                refreshTab(limitedTimeTabTag);
            }
        }
    };

    // Item click listener
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View v, int i, long id) {
            // With an active epic boss the placeholder sits at index 0, so a tap at position 0
            // reaches it here.
            final GoalAdapter.GoalEntry item = goalsByTab.get(getCurrentTab()).get(i);

            // Handle Epic Boss progress differently if EpicBoss is active
            if (epicBoss != null && epicBoss.isValid() && item.goal.name.equals(EPIC_BOSS_GOAL_NAME)) {
                // The placeholder row closes the browser with RESULT_FINISH and type 101 so the
                // caller can handle the boss.
                final Intent data = new Intent();
                data.putExtra("jp.talveren.rpgplus.extras.type", 101);

                setResult(CCActivity.RESULT_FINISH, data);
                finish();

            } else {
                // The goal is marked clicked locally at once; the server is told later, and only
                // if the goal is still found.
                item.goal.isClicked = true;
                CcGoal.updateGoalArrows();
                final Intent intent = new Intent();
                String callbackAction;

                if (item.goal.isTimeLimited()) {
                    // Time-limited guild goals use the guild popup layout and the guild-specific
                    // server action; all other goals use mark_goal_as_clicked.
                    if (item.goal.kind.equals("guild")) {
                        intent.setClass(GoalBrowserActivity.this, LimitedTimeGoalStatusPopupActivity.class);
                        intent.putExtra("jp.talveren.rpgplus.extras.layout",
                                R.layout.limited_time_guild_goal_status_popup);
                        callbackAction = "mark_guild_goal_as_clicked";
                    } else {
                        intent.setClass(GoalBrowserActivity.this, LimitedTimeGoalStatusPopupActivity.class);
                        callbackAction = "mark_goal_as_clicked";
                    }
                } else {
                    intent.setClass(GoalBrowserActivity.this, GoalStatusPopupActivity.class);
                    callbackAction = "mark_goal_as_clicked";
                }

                // Get the goal ID and kind and set them in the popup intent
                // data
                intent.putExtra("jp.talveren.rpgplus.extras.currentGoalId", item.goal.goalId);
                intent.putExtra("jp.talveren.rpgplus.extras.currentGoalType", item.goal.kind);

                // Find the corresponding goal from the goal data structure
                CcGoal goal = CcGoal.lookupGoalOf(item.goal);
                // A null lookup means the goal is no longer known, so the row is removed instead
                // of opening a popup.
                if (goal != null) {
                    // Open the matching status popup for the goal
                    if (goal.isTimeLimited()) {
                        intent.putExtra("jp.talveren.rpgplus.extras.currentGoalId", item.goal.goalId);
                        if (item.goal.kind.equals("guild")) {
                            intent.setClass(GoalBrowserActivity.this, LimitedTimeGoalStatusPopupActivity.class);
                        } else {
                            intent.setClass(GoalBrowserActivity.this, LimitedTimeGoalStatusPopupActivity.class);
                        }
                    } else {
                        intent.putExtra("jp.talveren.rpgplus.extras.currentGoalId", item.goal.goalId);
                        intent.setClass(GoalBrowserActivity.this, GoalStatusPopupActivity.class);
                        // Only goals without a time limit have their row icons updated to reflect
                        // the clicked state.
                        GoalAdapter.setCompletionIcons(v.findViewById(R.id.goal_new_icon_imageview),
                                v.findViewById(R.id.goal_progress_icon_imageview), item);
                    }

                    // The popup may answer with RESULT_REFRESH, which onActivityResult turns into
                    // a reload of the current tab.
                    startActivityForResult(intent, CCActivity.REQUEST_FINISH);

                    // Notify the server that the goal was clicked
                    final ArrayList<Object> args = new ArrayList<Object>(1);
                    args.add(item.goal.goalId);
                    // The call carries only the goal id, and with no protocol passed any response
                    // goes unhandled here.
                    new Command(new WeakReference<Activity>(GoalBrowserActivity.this), callbackAction, "profile.profile",
                            args, false, null, null);
                } else {
                    // Remove the goal from the goal browser and inform the
                    // adapter.
                    goalsByTab.get(currentTab).remove(i);
                    // The entry was removed from the same list the adapter shows, so the adapter
                    // only needs to be told its data changed.
                    adaptersByTab.get(currentTab).notifyDataSetInvalidated();
                }
            }
        }
    };

    /**
     * A placeholder entry carries this name, which the click listener compares to recognize the
     * epic boss row.
     */
    public static final String EPIC_BOSS_GOAL_NAME = "EPIC_BOSS_PLACEHOLDER_GOAL";

    public void closeButtonOnClick(View v) {
        finish();
    }

    final DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
        }
    };

    final DialogInterface.OnClickListener finishListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            GoalBrowserActivity.this.finish();
            dialog.dismiss();
        }
    };

    /**
     * Closes this browser and opens a fresh one with no extras, so the new one always starts on
     * the individual tab.
     */
    final DialogInterface.OnClickListener restartListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            final GoalBrowserActivity activity = GoalBrowserActivity.this;

            activity.finish();

            final Intent newIntent = new Intent();
            newIntent.setClass(activity, GoalBrowserActivity.class);
            activity.startActivity(newIntent);

            dialog.dismiss();
        }
    };

    // Helper to get information from the goal list for a the given tab
    private List<GoalAdapter.GoalEntry> loadGoalList(String tag) {
        final List<GoalAdapter.GoalEntry> goalList;

        // Individual goals, with an epic boss placeholder while a boss is active
        if (tag.equals(individualTabTag)) {
            // The false flag keeps only goals without a time limit; those with one go to the
            // limited-time tab.
            goalList = fetchGoals("individual", false);
            epicBoss = GameState.getInstance().epicBoss;
            if (epicBoss != null && epicBoss.isValid()) {
                // The adapter is handed the boss only while it is valid; an invalid boss leaves
                // the adapter's previous value in place.
                adaptersByTab.get(individualTabTag).epicBoss = epicBoss;
            }

            if (epicBoss != null && epicBoss.isValid()) {
                // Add a placeholder goal
                GoalAdapter.GoalEntry epicBossGoal = new GoalAdapter.GoalEntry();
                epicBossGoal.goal = new CcGoal();
                epicBossGoal.goal.name = EPIC_BOSS_GOAL_NAME;
                // Inserting at index 0 puts the boss row first, where the click listener finds it.
                goalList.add(0, epicBossGoal);
            }
        } else if (tag.equals(factionTabTag)) {
            // Guild goals are not split by time limit, so timed and untimed guild goals share this
            // tab.
            goalList = new ArrayList<GoalAdapter.GoalEntry>();
            if (hasFactionGoals) {
                // Fetch all of the goals for the team
                for (final CcGoal goal : CcGoal.getGoals("guild")) {
                    if (!goal.completed && goal.isAvailableNow()) {
                        final GoalAdapter.GoalEntry item = new GoalAdapter.GoalEntry();
                        item.goal = goal;
                        item.iconKey = ImagePaths.goalIconPath(goal.icon);
                        goalList.add(item);
                    }
                }
            }
        } else {
            goalList = fetchGoals("individual", true);
        }

        return goalList;
    }

    /**
     * Keeps goals of the given kind that are neither completed nor unavailable, then sorts them by
     * time limit: with limitedTimeGoals true, a time-limited goal is kept and an untimed one is
     * skipped, and false does the reverse, so each goal appears in exactly one of the two
     * individual tabs.
     */
    private static List<GoalAdapter.GoalEntry> fetchGoals(String kind, boolean limitedTimeGoals) {
        final List<GoalAdapter.GoalEntry> goalList = new ArrayList<GoalAdapter.GoalEntry>();
        for (final CcGoal goal : CcGoal.getGoals(kind)) {
            if (!goal.completed && goal.isAvailableNow()) {
                final GoalAdapter.GoalEntry item = new GoalAdapter.GoalEntry();
                item.goal = goal;
                item.iconKey = ImagePaths.goalIconPath(goal.icon);
                if ((limitedTimeGoals && goal.isTimeLimited()) || (!limitedTimeGoals && !goal.isTimeLimited())) {
                    goalList.add(item);
                }
            }
        }
        return goalList;
    }

    Intent guildNeededIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goal_browser);

        // The guild goal tab should be hidden if the shared game properties set
        // it to be so, or
        // if our player is in the tutorial. If we are in the tutorial, we should
        // not give them access to
        // more than the tutorial goals.
        final boolean guildGoalTabHidden = GameState.getInstance().sharedGameProperties.mHideGuildGoalTab || TutorialManager.getInstance().active;

        final ResampleImageView background = (ResampleImageView) findViewById(R.id.background);
        // The tab bar is hidden during the tutorial or when shared properties ask for it, and a
        // background without tabs is used instead.
        if (guildGoalTabHidden) {
            final View tabView = findViewById(android.R.id.tabs);
            tabView.setVisibility(View.GONE);

            // Hide the tab bar and use a tab-less background instead
            background.setDrawablePath("backgrounds/ccmyprofile_background.png");
        } else {
            background.setDrawablePath("backgrounds/dialog_full_wd.png");
        }

        // The tags must be set before the adapter and list maps below are keyed by them.
        individualTabTag = getString(R.string.goal_type_individual);
        limitedTimeTabTag = getString(R.string.goal_type_individual_limited_time);
        factionTabTag = getString(R.string.goal_type_faction);

        // Set the starting tab if an intent extra was passed in
        startingTab = getIntent().getIntExtra(INTENT_EXTRA_STARTING_TAB, 0);
        tabHost = getTabHost();

        hasFactionGoals = GameState.getInstance().getGuildDetails() != null;

        adaptersByTab.put(individualTabTag, new GoalAdapter(getApplicationContext()));
        adaptersByTab.put(limitedTimeTabTag, new GoalAdapter(getApplicationContext()));
        adaptersByTab.put(factionTabTag, new GoalAdapter(getApplicationContext()));

        goalListView = (ListView) findViewById(R.id.goal_browser_listview);
        goalListView.setAdapter(adaptersByTab.get(individualTabTag));
        goalListView.setOnItemClickListener(itemClickListener);

        // Set up the timer to go off every second, to refresh goals that have
        // changed
        goalTimer = new TimerTextView.AdapterTimerUpdater(goalListView, 1000, R.id.epic_boss_goal_timer_textview, R.id.limited_time_goal_timer_textview);

        guildNeededIntent = new Intent(this, GuildGoalGuildNeededActivity.class);

        // Load the goals for each of the tabs
        goalsByTab = new HashMap<String, List<GoalAdapter.GoalEntry>>();
        // Each tab starts with an empty list; real entries are loaded by refreshTab.
        goalsByTab.put(individualTabTag, new ArrayList<GoalAdapter.GoalEntry>());
        goalsByTab.put(limitedTimeTabTag, new ArrayList<GoalAdapter.GoalEntry>());
        goalsByTab.put(factionTabTag, new ArrayList<GoalAdapter.GoalEntry>());

        if (epicBoss != null && epicBoss.isValid()) {
            // Add a placeholder goal
            GoalAdapter.GoalEntry epicBossGoal = new GoalAdapter.GoalEntry();
            epicBossGoal.goal = new CcGoal();
            epicBossGoal.goal.name = EPIC_BOSS_GOAL_NAME;
            goalsByTab.get(individualTabTag).add(epicBossGoal);
        }

        // Load views
        View currentTabView;

        // The detail layout is inflated into the tab content so the tabs can point at the shared
        // goal list view.
        LayoutInflater.from(getApplicationContext()).inflate(R.layout.goal_browser_detail_view,
                tabHost.getTabContentView());

        // During the tutorial only the individual tab exists, so the later code that disables tabs
        // by index is skipped.
        if (TutorialManager.getInstance().active) {
            // Add a single tab while the tutorial is active
            addCustomTabById(individualTabTag, R.id.name, R.layout.tab_button, R.drawable.tabstore_center,
                    R.id.goal_browser_listview);
        } else {
            // Load views
            addCustomTabById(individualTabTag, R.id.name, R.layout.tab_button, R.drawable.tabstore_left, R.id.goal_browser_listview);
            addCustomTabById(limitedTimeTabTag, R.id.name, R.layout.tab_button_limited_goal, R.drawable.tabstore_center,
                    R.id.goal_browser_listview);
            addCustomTabById(factionTabTag, R.id.name, R.layout.tab_button, R.drawable.tabstore_right, R.id.goal_browser_listview);


            // These lists are loaded only to test for emptiness; tab 1 (limited-time) and tab 2
            // (faction) are disabled when their lists are empty, which for faction includes having
            // no guild.
            List<GoalAdapter.GoalEntry> individualGoalList = loadGoalList(limitedTimeTabTag);
            List<GoalAdapter.GoalEntry> guildGoalList = loadGoalList(factionTabTag);

            if (individualGoalList.size() <= 0) {
                currentTabView = tabHost.getTabWidget().getChildTabViewAt(1);
                ViewUtils2.setEnabled(currentTabView, false);
            }
            if (guildGoalList.size() <= 0) {
                currentTabView = tabHost.getTabWidget().getChildTabViewAt(2);
                ViewUtils2.setEnabled(currentTabView, false);
            }
        }
        // From here on, each tab selection runs tabChangeListener, which also refreshes the
        // selected tab.
        tabHost.setOnTabChangedListener(tabChangeListener);

        // Optionally pass in an extra intent flag for setting the starting tab.
        // This allows us to easily
        // launch the guild tab when its on the screen (ie, show a guild goal in
        // the banner)
        if (startingTab == 0) {
            setCurrentTab(individualTabTag);
        } else {
            setCurrentTab(factionTabTag);
        }

        // Each adapter is linked to its list before the first refresh, so tabs not yet refreshed
        // show their empty lists.
        adaptersByTab.get(individualTabTag).goals = goalsByTab.get(individualTabTag);
        adaptersByTab.get(limitedTimeTabTag).goals = goalsByTab.get(limitedTimeTabTag);
        adaptersByTab.get(factionTabTag).goals = goalsByTab.get(factionTabTag);
        // Only the current tab is loaded now; the others load when first selected.
        refreshTab(currentTab);

        // Set the current tab to itself so the list shows its refreshed adapter
        setCurrentTab(currentTab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        final View topLevelFrame = findViewById(R.id.goal_browser);
        topLevelFrame.post(new Runnable() {
            @Override
            public void run() {
                expandTouchArea((Button) findViewById(R.id.close_button), topLevelFrame);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        goalTimer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        goalTimer.stop();
    }

    @Override
    protected void onDestroy() {
        goalTimer.stop();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A popup asked for a refresh, so the current tab is reloaded rather than the result being
        // passed on.
        if (resultCode == RESULT_REFRESH) {
            refreshTab(currentTab); // refresh the goal list
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            // Other results also go to the Google Play Games manager so it can handle its own
            // requests.
            GooglePlayGamesManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Refreshes the goal list contained within the given tab.
     */
    public final void refreshTab(String tab) {
        // The list is rebuilt from scratch on each call, so removed or completed goals drop out
        // here.
        final List<GoalAdapter.GoalEntry> goalList = loadGoalList(tab);
        goalsByTab.put(tab, goalList);
        adaptersByTab.get(tab).goals = goalList;
        adaptersByTab.get(tab).notifyDataSetChanged();
    }

    /**
     * Returns the tag of the currently selected tab.
     */
    public final synchronized String getCurrentTab() {
        return currentTab;
    }

    /**
     * Method for setting the current tab and showing its adapter in the list.
     */
    public final synchronized void setCurrentTab(String tab) {
        // The adapter is swapped as well, because the shared ListView keeps whatever adapter it
        // was last given.
        currentTab = tab;
        tabHost.setCurrentTabByTag(tab);
        goalListView.setAdapter(adaptersByTab.get(tab));
    }
}
