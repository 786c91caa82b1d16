/*
 * Robolectric tests that build game screens, popups and list rows on an 800x480 landscape screen
 * and check where their views land, what text they show and how their buttons behave. Each test
 * first writes the shared singletons (GameState, GameSessionManager, RaidBossManager,
 * KingHillState and others) that a screen reads while it is built or shown, then creates the
 * screen and measures views with onScreen. Screens that fill themselves from a background thread
 * are waited on by idling the main looper in a loop that gives up after five seconds, so a screen
 * that never fills fails at its assertions rather than hanging. The item-buying tests share
 * showItemsNeeded and assertClosedUnboughtFromTheScreen, which pass the dialog's result back
 * through a one-cell boolean array.
 */
package jp.talveren.rpgplus.game.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorsarix.crimecity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.faction.GuildBankDialog;
import jp.talveren.rpgplus.commonlocal.rivals.CCPVPActivity;
import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.PlayerItem;
import jp.talveren.rpgplus.data.RaidBossEvent;
import jp.talveren.rpgplus.data.RivalInfo;
import jp.talveren.rpgplus.data.databaserow.Area;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.JobReq;
import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTableTest;
import jp.talveren.rpgplus.game.activities.faction.GuildProfileActivity;
import jp.talveren.rpgplus.game.activities.goals.GoalCompletePopupActivity;
import jp.talveren.rpgplus.game.activities.mafia.MafiaMobActivity;
import jp.talveren.rpgplus.game.activities.mafia.MafiaProfileStatsActivity;
import jp.talveren.rpgplus.game.dialog.CCBuyItemPerformJobDialog;
import jp.talveren.rpgplus.kingofthehill.data.Guild;
import jp.talveren.rpgplus.kingofthehill.data.LeaderboardReward;
import jp.talveren.rpgplus.kingofthehill.data.War;
import jp.talveren.rpgplus.kingofthehill.uplink.UplinkManager;

import unnamed.AreaMasteryPopup;
import unnamed.CcGoal;
import unnamed.CongratsLevelUpDialog;
import unnamed.CurrencySaleDialog;
import unnamed.Game;
import unnamed.GameSessionManager;
import unnamed.GameState;
import unnamed.HudLevelBarPopup;
import unnamed.KingHillState;
import unnamed.NeedMoreGoldDialog;
import unnamed.NeedMoreMoneyDialog;
import unnamed.PlayerInventory2;
import unnamed.PlayerItemEntry;
import unnamed.RaidBossEventDialog;
import unnamed.RaidBossManager;
import unnamed.ResourceLookup;
import unnamed.RewardsPanel;
import unnamed.Rival;
import unnamed.RivalSession;
import unnamed.TimedRewardKey;
import unnamed.WarDeclaredDialog;
import unnamed.KingOfTheHillWarResultDialog;
import unnamed.WarStartedDialog;

/** The goal-complete popup, the level-up box, My Mob's rows, MENU's Profile badge, the guild bank, the raid boss popup, the area mastered popup, the HUD's level bar popup, a job's item buy dialogs, a guild member's Stats and a rival's row, on an 800x480 screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PopupAndRowLayoutsTest {

    @Before
    public void openGameData() throws Exception {
        // Runs before every test, so the database lookups in the job, item and war reward tests
        // read the game's own item and job rows.
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
    }

    /**
     * Returns the view's bounds in window coordinates, the same coordinates the 800x480 screen
     * Rect and the dispatched touch events use; a view laid out at zero width or height gives an
     * empty Rect, which the callers reject with isEmpty.
     */
    private static Rect onScreen(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    @Test
    public void goalCompletePopupHasOkAndCloseOnTheScreen() {
        // Only the fields the popup shows are set; the goal travels to the activity as an intent
        // extra, so CcGoal has to be something an Intent can carry.
        CcGoal goal = new CcGoal();
        goal.goalId = 900;
        goal.name = "First Day on the Job";
        goal.moneyReward = 100;
        GoalCompletePopupActivity popup = Robolectric.buildActivity(GoalCompletePopupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoalCompletePopupActivity.class)
                        .putExtra(GoalCompletePopupActivity.INTENT_EXTRA_GOAL, goal)).setup().get();

        Rect screen = new Rect(0, 0, 800, 480);
        for (int id : new int[] { R.id.goal_complete_popup_okay_button, R.id.close_button }) {
            Rect button = onScreen(popup.findViewById(id));
            // Rect.contains is true for an empty Rect lying inside the screen, so the isEmpty
            // check is what catches a button laid out 0x0.
            assertTrue(button + " off the screen", !button.isEmpty() && screen.contains(button));
        }
        // Close must finish the activity itself; isFinishing turns true once finish() has been
        // called.
        popup.findViewById(R.id.close_button).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void levelUpIsABoxWithOkAndCloseOnTheScreen() throws InterruptedException {
        CongratsLevelUpDialog dialog = showLevelUp(2);

        // The box is the OK button's parent, and a background on it is what makes the dialog show
        // as a framed box.
        View box = (View) dialog.findViewById(R.id.congrats_levelup_okay_button).getParent();
        assertNotNull(box.getBackground());
        Rect inside = onScreen(box);
        assertTrue(inside + " off the screen", new Rect(0, 0, 800, 480).contains(inside));
        // The new area's picture too: a view laid out 0x0 never loads its picture.
        for (int id : new int[] { R.id.level_number_textview, R.id.congrats_levelup_area_unlocked_icon_asyncimageview,
                R.id.congrats_levelup_okay_button, R.id.close_button }) {
            Rect view = onScreen(dialog.findViewById(id));
            // Each view must have a real size and sit within the box, not only within the screen.
            assertTrue(view + " not inside " + inside, !view.isEmpty() && inside.contains(view));
        }
    }

    @Test
    public void levelUpNamesOnlyWhatUnlocksAtThatLevel() throws InterruptedException {
        CongratsLevelUpDialog dialog = showLevelUp(4);

        // At level 4 the test expects the area line to be hidden and only the item list to be
        // filled.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.congrats_levelup_area_unlocked_textview).getVisibility());
        assertEquals("Revolver", ((TextView) dialog.findViewById(R.id.congrats_levelup_items_unlocked_textview)).getText().toString());
    }

    private static CongratsLevelUpDialog showLevelUp(int level) throws InterruptedException {
        // The level is written into the shared player before the dialog is built, since the dialog
        // reads it from GameState; the value stays there for later tests.
        GameState.getInstance().player.player.mLevel = level;
        // A bare Activity is enough as the dialog's host; setup() runs it through create, start
        // and resume so the dialog can attach a window.
        CongratsLevelUpDialog dialog = new CongratsLevelUpDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        // Until the database thread's look-up has hidden the group of the two that the level does not show.
        for (long end = System.currentTimeMillis() + 5000; dialog.findViewById(R.id.congrats_levelup_area_unlocked_textview).getVisibility() == View.VISIBLE
                && dialog.findViewById(R.id.congrats_levelup_items_unlocked_textview).getVisibility() == View.VISIBLE && System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Idling the main looper runs whatever the database thread has posted back; the loop
            // stops as soon as either text view leaves VISIBLE or five seconds pass.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dialog;
    }

    @Test
    public void myMobRowIsOneLine() {
        Player member = new Player();
        member.mUsername = "Vinnie";
        member.mLevel = 7;
        // The list is emptied first so the mob screen holds only this one member in row 0, and
        // emptied again after setup so the member does not leak into other tests that read
        // GameState.
        GameState.getInstance().otherPlayers.clear();
        GameState.getInstance().otherPlayers.add(member);
        MafiaMobActivity mob = Robolectric.buildActivity(MafiaMobActivity.class).setup().get();
        GameState.getInstance().otherPlayers.clear();

        View row = ((ListView) mob.findViewById(R.id.mafia_mob_listview)).getChildAt(0);
        Rect level = onScreen(row.findViewById(R.id.mob_level_textview));
        Rect visit = onScreen(row.findViewById(R.id.visit_mob_button));
        // The two ranges overlap vertically only if the level text and the VISIT button share a
        // line; a level wrapped below the button would start at or after visit.bottom.
        assertTrue(level + " not beside VISIT " + visit, level.top < visit.bottom && level.bottom > visit.top);
    }

    /** Another player's profile (a rival's or a mafia member's Stats tab) hides the bank: its label as well as its value. */
    @Test
    public void anotherPlayersStatsShowNoBank() {
        // Only create() is run, with no intent extras, so the screen's default layout is searched.
        MafiaProfileStatsActivity stats = Robolectric.buildActivity(MafiaProfileStatsActivity.class).create().get();

        ArrayList<View> found = new ArrayList<View>();
        // Only views shown on the screen are searched.
        stats.getWindow().getDecorView().findViewsWithText(found, "Bank", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("Bank shown", found.isEmpty());
    }

    /** ... nor the viewer's own guild section, which the profiles of a rival and a mafia member ask it to hide, nor a dead Upgrade, nor a bonus button, which only one's own Stats join to their bonuses. */
    @Test
    public void anotherPlayersStatsShowNoGuildNorUpgrade() {
        // The viewer's own ID is set so that the screen can tell the viewer apart from the profile
        // it shows.
        GameState.getInstance().player.player.mPlayerID = "100001";
        MafiaProfileStatsActivity stats = Robolectric.buildActivity(MafiaProfileStatsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MafiaProfileStatsActivity.class)
                        .putExtra(MafiaProfileStatsActivity.INTENT_HIDE_FACTION, true)
                        .putExtra(MafiaProfileStatsActivity.INTENT_HIDE_BONUS, true)).setup().get();

        // One list is reused for all three searches; since each assertion demands it be empty, a
        // match from one search cannot leak into the next.
        ArrayList<View> found = new ArrayList<View>();
        stats.getWindow().getDecorView().findViewsWithText(found, "JOIN A GUILD", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("guild shown", found.isEmpty());
        stats.getWindow().getDecorView().findViewsWithText(found, "Upgrade", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("upgrade shown", found.isEmpty());
        // Matching is by substring and ignores case, so any visible text containing the word
        // counts.
        stats.getWindow().getDecorView().findViewsWithText(found, "bonuses", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("bonus button shown", found.isEmpty());
    }

    /** A guild member's VIEW (member in RivalSession, a rival held from a hood visit) shows the member on its Stats tab; a rival's Stats afterwards the rival. */
    @Test
    public void aGuildMembersStatsShowTheMemberAndARivalsAfterwardsTheRival() throws Exception {
        // The viewer's own inventory, as after a login (not one that another test's Stats screen waits on), loaded.
        ReflectionHelpers.setStaticField(PlayerInventory2.class, "currentInstance", null);
        // With a fresh inventory, completing its future with an empty list lets the Stats screen
        // go past its wait for the viewer's items.
        GameState.getInstance().player.player.mPlayerID = "100009";
        GameState.getInstance().getPlayerInventoryFuture().complete(new ArrayList<PlayerItemEntry>());
        // The two profiles are held in two places: GameSessionManager's rival and RivalSession's
        // rivalInfo, given different IDs and names so the test can tell which one the Stats tab
        // shows.
        GameSessionManager.getInstance().rival = otherPlayer("200002", "Rita Malone");
        RivalSession.getInstance().rivalInfo = otherPlayer("300003", "Vinnie");
        ActivityController<GuildProfileActivity> guild = Robolectric.buildActivity(GuildProfileActivity.class).setup();

        // While the guild profile is alive its member is shown; after it is paused, stopped and
        // destroyed, a new Stats tab must fall back to the rival.
        assertEquals("Vinnie", statsName());
        guild.pause().stop().destroy();
        assertEquals("Rita Malone", statsName());
        // The rival is cleared so later tests start with no rival in the session.
        GameSessionManager.getInstance().rival = null;
    }

    /**
     * Builds the smallest RivalInfo a profile can show: a player with ID and name, and empty item
     * and building lists so code walking them finds nothing rather than null.
     */
    private static RivalInfo otherPlayer(String id, String name) {
        RivalInfo info = new RivalInfo();
        info.mRival = new Player();
        info.mRival.mPlayerID = id;
        info.mRival.mUsername = name;
        info.mRivalItems = new ArrayList<PlayerItem>();
        info.mRivalBuildings = new ArrayList<PlayerBuilding>();
        return info;
    }

    /** The name that a profile's Stats tab shows once loaded, the tab started as TabHost would. */
    private static String statsName() throws InterruptedException {
        MafiaProfileStatsActivity stats = Robolectric.buildActivity(MafiaProfileStatsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MafiaProfileStatsActivity.class)).setup().get();
        TextView name = (TextView) stats.findViewById(R.id.name_textview);
        // The text object as first set is kept, and the loop compares by reference, so any setText
        // ends the wait even if it sets the same words again.
        CharSequence before = name.getText();
        for (long end = System.currentTimeMillis() + 5000; name.getText() == before && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return name.getText().toString();
    }

    /** A finger on a rival's mafia icon in RIVALS opens the mafia size box. */
    @Test
    public void aTapOnARivalsMafiaIconShowsTheMafiaSizeBox() {
        // Each resource class is handed to ResourceLookup before the rivals screen is built, so
        // lookups by name find this build's layouts, IDs, strings, colors, drawables and styles.
        ResourceLookup.layoutClass = R.layout.class;
        ResourceLookup.idClass = R.id.class;
        ResourceLookup.stringClass = R.string.class;
        ResourceLookup.colorClass = R.color.class;
        ResourceLookup.drawableClass = R.drawable.class;
        ResourceLookup.styleClass = R.style.class;
        Rival rival = new Rival();
        rival.name = "Rita Malone";
        ActivityController<CCPVPActivity> controller = Robolectric.buildActivity(CCPVPActivity.class).create();
        // The list is set between create and start, so the screen shows this single rival when it
        // fills its list on start and resume.
        controller.get().rivals = new ArrayList<Rival>(Collections.singletonList(rival));
        CCPVPActivity rivals = controller.start().resume().visible().get();
        // Idling lets the list lay out its row before the icon is measured.
        shadowOf(Looper.getMainLooper()).idle();

        Rect icon = onScreen(((ListView) rivals.findViewById(R.id.rivals_listview)).getChildAt(0).findViewById(R.id.rivals_table_mafia_imageview));
        View screen = rivals.getWindow().getDecorView();
        // The tap goes through the whole window, from decor view down, at the icon's centre, so
        // any view lying over the icon would take it instead; the up event comes 50 ms after the
        // down.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY(), 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, icon.centerX(), icon.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();

        // getLatestDialog is the last dialog shown in this test's Robolectric environment, so a
        // null means the tap opened nothing.
        assertNotNull("no box", ShadowDialog.getLatestDialog());
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_textview);
        // A missing title view is turned into null, so the test fails on the assertion with both
        // values rather than on a NullPointerException.
        assertEquals(rivals.getString(R.string.mafia_size_title), title == null ? null : title.getText().toString());
        assertEquals(rivals.getString(R.string.mafia_size_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_textview)).getText().toString());
    }

    @Test
    public void profileBadgeLiesOnTheProfileButton() {
        // Three skill points are set before the menu is built so that the badge is shown, then put
        // back to zero once it has been built so later tests see none.
        GameState.getInstance().player.player.mSkillPoints = 3;
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        GameState.getInstance().player.player.mSkillPoints = 0;

        // The badge only has to overlap the button; its exact place on it is left open.
        assertTrue(Rect.intersects(onScreen(menu.findViewById(R.id.profile_notification_textview)),
                onScreen(menu.findViewById(R.id.profile_button))));
    }

    @Test
    public void guildBankIsABoxOfItsOwn() throws Exception {
        // Only the style, layout and ID classes are given to ResourceLookup, which is all the bank
        // dialog is expected to look up by name.
        ResourceLookup.styleClass = R.style.class;
        ResourceLookup.layoutClass = R.layout.class;
        ResourceLookup.idClass = R.id.class;
        Activity guild = Robolectric.buildActivity(Activity.class).setup().get();

        // An empty SparseArray gives the bank no items, enough to build its layout.
        GuildBankDialog bank = new GuildBankDialog(guild, new SparseArray<Item>());

        // The box is the donation log list's parent; a drawn background there means the bank has a
        // frame of its own and does not sit on the host screen's.
        assertNotNull(((View) bank.findViewById(R.id.alliance_city_donation_log_listview).getParent()).getBackground());
    }

    @Test
    public void raidBossPopupIsABoxOfItsOwnShowingTheDaysLeft() {
        ResourceLookup.idClass = R.id.class;
        ResourceLookup.stringClass = R.string.class;
        RaidBossEvent event = new RaidBossEvent();
        event.mName = "Raid on the Docks";
        // The start is taken from the game store's clock, the same clock the dialog counts down
        // against.
        event.mStartDate = new Date(Game.getStore().currentTimeMillis());
        // 7 * 24 = 168 hours; with the event just started, the time left is a little under seven
        // days, which reads as 6d:23h:59m followed by seconds.
        event.mDurationHours = 7 * 24;
        // The event is set only while the dialog is constructed, so the dialog must read it in its
        // constructor; clearing it after keeps it from later tests.
        RaidBossManager.getInstance().currentEvent = event;
        RaidBossEventDialog popup = new RaidBossEventDialog(Robolectric.buildActivity(Activity.class).setup().get());
        RaidBossManager.getInstance().currentEvent = null;
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(((View) popup.findViewById(R.id.close_button).getParent()).getBackground());
        // Only the prefix is checked, because the seconds shown depend on how long the test took
        // to get here.
        assertTrue(((TextView) popup.findViewById(R.id.event_ends)).getText().toString().startsWith("Ends in 6d:23h:59m:"));
    }

    @Test
    public void areaMasteredPopupIsABoxOfItsOwn() {
        // The area is set only while the popup is constructed and cleared at once, as with the
        // raid boss event.
        GameSessionManager.getInstance().area = new Area(4, "Canal Street", "default", 0, 1, 1);
        AreaMasteryPopup popup = new AreaMasteryPopup(Robolectric.buildActivity(Activity.class).setup().get(), AreaMasteryPopup.PopupMode.COMPLETE);
        GameSessionManager.getInstance().area = null;

        assertNotNull(((View) popup.findViewById(R.id.close_button).getParent()).getBackground());
    }

    @Test
    public void levelBarPopupIsABoxOfItsOwn() {
        HudLevelBarPopup popup = new HudLevelBarPopup(Robolectric.buildActivity(Activity.class).setup().get());
        // show() is needed here: unlike the raid boss and area popups, the level bar popup is
        // expected to have its views only after it is shown.
        popup.show();

        assertNotNull(((View) popup.findViewById(R.id.close_button).getParent()).getBackground());
    }

    @Test
    public void levelBarPopupsTitleReadsLevelAboveItsText() {
        HudLevelBarPopup popup = new HudLevelBarPopup(Robolectric.buildActivity(Activity.class).setup().get());
        popup.show();
        View decor = popup.getWindow().getDecorView();
        // MeasureSpec value 0 means UNSPECIFIED with size 0, so the decor view takes the size it
        // asks for; the layout call then fixes each child's top and bottom for the comparison
        // below.
        decor.measure(0, 0);
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        TextView title = (TextView) popup.findViewById(R.id.hud_level_bar_popup_title_textview);

        assertEquals("Level", title.getText().toString());
        // Touching edges are allowed; only an overlap of the title into the text fails.
        assertTrue(title.getBottom() <= popup.findViewById(R.id.hud_level_bar_popup_textview).getTop());
    }

    @Test
    public void needMoreMoneyAndGoldAreBoxesMidScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The constructor numbers are only arguments these dialogs accept; the test reads nothing
        // from them.
        for (Dialog need : new Dialog[]{new NeedMoreMoneyDialog(activity, 800, 200), new NeedMoreGoldDialog(activity, 10, 0)}) {
            need.show();
            shadowOf(Looper.getMainLooper()).idle();
            View box = (View) need.findViewById(R.id.close_button).getParent();
            // Left and top are relative to the box's parent, so both being above zero means the
            // box is inset from the window's edges and not stretched to its corner.
            assertTrue(box.getLeft() > 0 && box.getTop() > 0);
        }
    }

    /** The player sale popup with no sale on is not shown, rather than as an unfilled box. */
    @Test
    public void currencySaleWithNoSaleIsNotShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A discount of zero means no sale is on, which both dialog classes below are expected to
        // read when show() is called.
        GameState.getInstance().sharedGameProperties.mUserSaleDiscount = 0;
        // The two classes share a name but live in different packages, and the same rule is
        // checked for each.
        for (Dialog sale : new Dialog[]{new CurrencySaleDialog(activity), new com.lorsarix.crimecity.dialog.CurrencySaleDialog(activity)}) {
            sale.show();
            // show() is called but the dialog must decline to appear, so isShowing stays false.
            assertFalse(sale.isShowing());
        }
    }

    /** The older version's crate popup with fewer than two crates to offer is not shown, rather than as an empty box. */
    @Test
    public void crateStartupWithNoCratesIsNotShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty list gives the dialog no crates at all, below the two it needs to be shown.
        Dialog crates = new com.lorsarix.crimecity.dialog.CrateStartupDialog(activity, new ArrayList<com.lorsarix.crimecity.datamodelnew.Crate>());
        crates.show();
        assertFalse(crates.isShowing());
    }

    /** King of the hill: War Declared and War Started are boxes on the screen under their titles, Close beside Okay / OK. */
    @Test
    public void warDeclaredAndWarStartedAreTitledBoxesWithCloseAndOkInARow() {
        // Game.initialize() sets up the game's shared state that these dialogs read when they are
        // built or shown.
        Game.initialize();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog[] popups = { new WarDeclaredDialog(activity), new WarStartedDialog(activity, null) };
        String[] titles = { "War Declared!", "War Started!" };
        // The three arrays line up by index: each popup, its expected title and the ID of its OK
        // button, which differs between the two layouts.
        int[] oks = { R.id.okay_button, R.id.koth_results_ok };
        for (int i = 0; i < popups.length; i++) {
            popups[i].show();
            shadowOf(Looper.getMainLooper()).idle();
            TextView title = (TextView) popups[i].findViewById(R.id.title_textview);
            assertEquals(titles[i], title == null ? null : title.getText().toString());
            // The box is taken as the title's parent, so this also checks that the title sits
            // inside the framed box.
            View box = (View) title.getParent();
            assertNotNull(box.getBackground());
            Rect inside = onScreen(box);
            Rect close = onScreen(popups[i].findViewById(R.id.close_button));
            Rect ok = onScreen(popups[i].findViewById(oks[i]));
            assertTrue(inside + " off the screen", new Rect(0, 0, 800, 480).contains(inside));
            // Equal tops put Close and OK on one row; the isEmpty check on OK keeps a 0x0 button
            // from passing contains.
            assertTrue(close + " and " + ok + " not in one row inside " + inside, !ok.isEmpty() && inside.contains(close) && inside.contains(ok) && close.top == ok.top);
        }
        // The second popup's OK button must read OK rather than Okay.
        assertEquals("OK", ((TextView) popups[1].findViewById(R.id.koth_results_ok)).getText().toString());
    }

    /** King of the hill: the war's result is a box on the screen whose boards list every row in their header's columns, under the tabs Guild and Individual, with the rank's reward. */
    @Test
    public void warResultIsABoxOnTheScreenWithItsBoardsInColumnsAndTheRanksReward() throws Exception {
        Game.initialize();
        // This ID is the same player_id given in the individual results below, so the viewer is
        // that player; myGuild's id "1" matches the first guild result.
        GameState.getInstance().player.player.mPlayerID = "100001";
        KingHillState.getInstance().currentWar = new War();
        KingHillState.getInstance().myGuild = new Guild();
        KingHillState.getInstance().myGuild.id = "1";
        // The war-ended event is fed straight to UplinkManager as parsed JSON, as if from the
        // server, carrying two guild results, one individual result and one reward for rank 1.
        UplinkManager.getInstance().onEvent(new ObjectMapper().readTree("{\"event\":\"kinghill.WarEnded\",\"payload\":{\"guild_war_results\":["
                + "{\"guild_id\":\"1\",\"guild_name\":\"Iron Fists\",\"deploy_points\":30},{\"guild_id\":\"2\",\"guild_name\":\"Night Owls\",\"deploy_points\":10}],"
                + "\"individual_war_results\":[{\"player_id\":\"100001\",\"player_name\":\"Vinnie\",\"guild_id\":\"1\",\"deploy_points\":30}],"
                + "\"guild_war_rewards\":[{\"rank_reward_item_id\":10,\"rank_reward_quantity\":1}]}}"));
        KingOfTheHillWarResultDialog result = new KingOfTheHillWarResultDialog(Robolectric.buildActivity(Activity.class).setup().get());
        result.show();
        ViewGroup rewards = (ViewGroup) result.findViewById(R.id.lv_reward_items);
        // The rewards list is filled after a lookup, so the test waits until it has at least one
        // child or five seconds pass.
        for (long end = System.currentTimeMillis() + 5000; rewards.getChildCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        View box = (View) result.findViewById(R.id.koth_result_title).getParent();
        assertNotNull(box.getBackground());
        Rect inside = onScreen(box);
        assertTrue(inside + " off the screen", new Rect(0, 0, 800, 480).contains(inside));
        for (int id : new int[] { R.id.koth_result_title, R.id.btn_guild, R.id.btn_individual, R.id.guild_leaderboard, R.id.lv_reward_items, R.id.close_button }) {
            Rect view = onScreen(result.findViewById(id));
            assertTrue(view + " not inside " + inside, !view.isEmpty() && inside.contains(view));
        }
        assertEquals("Guild", ((TextView) result.findViewById(R.id.btn_guild)).getText().toString());
        assertEquals("Individual", ((TextView) result.findViewById(R.id.btn_individual)).getText().toString());
        // Reward item 10 is expected to be looked up and shown by its item name.
        assertEquals("Sedan", ((TextView) rewards.getChildAt(0).findViewById(R.id.title_textview)).getText().toString());
        ViewGroup guilds = (ViewGroup) result.findViewById(R.id.guild_leaderboard);
        // The leaderboard's first child is its header row and its second the list of rows, here
        // one per guild result.
        ListView rows = (ListView) guilds.getChildAt(1);
        assertEquals(2, rows.getChildCount());
        // The header's fourth cell is the deploy points column; the second guild's points cell
        // must lie within it horizontally.
        Rect column = onScreen(((ViewGroup) guilds.getChildAt(0)).getChildAt(3));
        Rect cell = onScreen(rows.getChildAt(1).findViewById(R.id.koth_result_deploy_points));
        assertTrue(cell + " not under " + column, cell.left >= column.left && cell.right <= column.right);
        // The Individual tab is clicked and the looper idled so the individual board is shown and
        // laid out before its rows are read.
        result.findViewById(R.id.btn_individual).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView individuals = (ListView) ((ViewGroup) result.findViewById(R.id.individual_leaderboard)).getChildAt(1);
        // The viewer's result is rank 1, which must read as an ordinal.
        assertEquals("1st", ((TextView) individuals.getChildAt(0).findViewById(R.id.koth_result_placing)).getText().toString());
    }

    /** King of the hill: a row of the Rewards tab reads rank, reward and quantity, each apart from the next, on the screen. */
    @Test
    public void kothRewardRowHasItsRankApartFromTheReward() throws Exception {
        Game.initialize();
        // The reward is added to KingHillState before the panel is created, so the panel finds it
        // when it fills its list.
        KingHillState.getInstance().guildLeaderboard.rewards.add(new LeaderboardReward(new ObjectMapper().readTree(
                "{\"min_rank\":2,\"max_rank\":3,\"reward_description\":\"A Leather Jacket for every member of the guild\",\"reward_quantity\":1}")));
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist by the next line; the idle
        // lets the list lay out its first row.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RewardsPanel()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((ListView) screen.findViewById(R.id.koth_rewards_list)).getChildAt(0);
        Rect rank = onScreen(row.findViewById(R.id.rank));
        Rect reward = onScreen(row.findViewById(R.id.koth_reward_description));
        Rect quantity = onScreen(row.findViewById(R.id.quantity_textview));

        // The rank text joins min_rank and max_rank, here 2 and 3, with " - ".
        assertEquals("2 - 3", ((TextView) row.findViewById(R.id.rank)).getText().toString());
        // Strict comparisons demand a gap between rank and reward and between reward and quantity,
        // not merely touching edges.
        assertTrue(rank + " runs into " + reward + " or " + quantity, rank.right < reward.left && reward.right < quantity.left);
        assertTrue(quantity + " off the screen", new Rect(0, 0, 800, 480).contains(quantity));
    }

    @Test
    public void aJobsOneMissingItemShowsItsCountAndCostWithBuyAndClose() throws Exception {
        GameState.getInstance().player.player.mPlayerID = "100001";
        // Item 1 from the game's database is the Street Crew item the title assertion below
        // expects.
        Item crew = RPGPlusApplication.getCustomDatabaseTable().getItem(RPGPlusApplication.getDatabaseAgent().adapter, 1);
        // bought starts true so the final check can only pass if closing calls back with false; a
        // close that skipped the callback would leave it true.
        final boolean[] bought = { true };
        // Holding 0 of the 10 needed at 10 each gives the cost of 100 asserted below.
        CCBuyItemPerformJobDialog dialog = showItemsNeeded(new ArrayList<TimedRewardKey>(Collections.singletonList(new TimedRewardKey(crew, 0, 10))), bought);

        assertEquals("Street Crew", ((TextView) dialog.findViewById(R.id.tv_item_title)).getText().toString());
        assertEquals("0/10", ((TextView) dialog.findViewById(R.id.tv_quantity_info)).getText().toString());
        assertEquals("100", ((TextView) dialog.findViewById(R.id.tv_cost)).getText().toString());
        assertClosedUnboughtFromTheScreen(dialog, bought, R.id.btn_buy, R.id.close_button);
    }

    @Test
    public void aJobsPartlyHeldItemShowsTheCostBuyTakes() {
        // Downtown's first job needs 20 Safe House at 20; holding 15, the missing 5 cost 100.
        DatabaseAdapter db = RPGPlusApplication.getDatabaseAgent().adapter;
        // Job 2's first requirement gives both the item and, via its quantity, the 20 needed.
        JobReq req = RPGPlusApplication.getCustomDatabaseTable().getJobReqs(db, 2).get(0);
        Item safeHouse = RPGPlusApplication.getCustomDatabaseTable().getItem(db, req.mItemId);
        GameState.getInstance().player.player.mPlayerID = "100001";
        // The player's money is set to exactly the 100 that the 5 missing items cost, so the buy
        // can go through.
        GameState.getInstance().player.player.mMoney = 100;
        // bought starts false here, so only a buy that calls back with true passes the final
        // assertion.
        final boolean[] bought = { false };
        CCBuyItemPerformJobDialog dialog = showItemsNeeded(new ArrayList<TimedRewardKey>(Collections.singletonList(new TimedRewardKey(safeHouse, 15, 20))), bought);

        assertEquals("15/20", ((TextView) dialog.findViewById(R.id.tv_quantity_info)).getText().toString());
        assertEquals("100", ((TextView) dialog.findViewById(R.id.tv_cost)).getText().toString());
        dialog.findViewById(R.id.btn_buy).performClick();
        assertTrue(bought[0]);
    }

    @Test
    public void twoMissingItemsShowWithTheTotalBuyAndClose() {
        // Hometown's and Downtown's job items, none held: 0/10 Street Crew at 10 and 0/20 Safe House at 20.
        DatabaseAdapter db = RPGPlusApplication.getDatabaseAgent().adapter;
        ArrayList<TimedRewardKey> missing = new ArrayList<TimedRewardKey>();
        // Jobs 1 and 2 give one missing item each, none held, at the quantity each job needs.
        for (int job = 1; job <= 2; job++) {
            JobReq req = RPGPlusApplication.getCustomDatabaseTable().getJobReqs(db, job).get(0);
            missing.add(new TimedRewardKey(RPGPlusApplication.getCustomDatabaseTable().getItem(db, req.mItemId), 0, req.mQuantity));
        }
        final boolean[] bought = { true };
        CCBuyItemPerformJobDialog dialog = showItemsNeeded(missing, bought);

        assertEquals("0/20", ((TextView) dialog.findViewById(R.id.job_item_needed_dialog_second_quantity_textview)).getText().toString());
        // 10 Street Crew at 10 make 100 and 20 Safe House at 20 make 400, 500 in all.
        assertEquals("500", ((TextView) dialog.findViewById(R.id.tv_total_cost)).getText().toString());
        assertClosedUnboughtFromTheScreen(dialog, bought, R.id.job_item_needed_dialog_first_image_asyncimageview,
                R.id.job_item_needed_dialog_first_title_textview, R.id.job_item_needed_dialog_second_image_asyncimageview,
                R.id.job_item_needed_dialog_second_title_textview, R.id.tv_total_cost, R.id.btn_buy, R.id.close_button);
    }

    /**
     * The callback writes into the array's single cell, since a lambda can only capture variables
     * that are effectively final; after show() the looper is idled so the dialog is laid out
     * before views are measured.
     */
    private static CCBuyItemPerformJobDialog showItemsNeeded(ArrayList<TimedRewardKey> missing, final boolean[] bought) {
        Activity map = Robolectric.buildActivity(Activity.class).setup().get();
        CCBuyItemPerformJobDialog dialog = new CCBuyItemPerformJobDialog(map, missing, ok -> bought[0] = ok);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Each view lies on the 800x480 screen, and close shuts the dialog with nothing bought. */
    private static void assertClosedUnboughtFromTheScreen(CCBuyItemPerformJobDialog dialog, boolean[] bought, int... ids) {
        // Every listed view must have a size and lie wholly on the screen before Close is pressed.
        Rect screen = new Rect(0, 0, 800, 480);
        for (int id : ids) {
            Rect view = onScreen(dialog.findViewById(id));
            assertTrue(view + " off the screen", !view.isEmpty() && screen.contains(view));
        }
        dialog.findViewById(R.id.close_button).performClick();
        // Passes only if Close both hid the dialog and left bought false; the callers start bought
        // at true so that a close which never calls back fails here.
        assertFalse(bought[0] || dialog.isShowing());
    }
}
