/*
 * Drives CCGuildActivity, and ChatPanel's guild chat, under Robolectric against the shared
 * singletons GameState, GuildFragmentActivity.GuildState, ServerSyncManager and ChatManager. Tests
 * that need to see outgoing server commands first hold the ServerSyncManager queue. They then read
 * the last queued Command's method name and feed a CommandResponse back through
 * responseHasArrived, idling the main looper so the callbacks posted to it run. Because the
 * singletons outlive each test, the @After hook trims the queue back to its earlier length,
 * releases flushing and resets the guild member and cached guild details. Tests that change other
 * shared fields restore them in their own finally blocks.
 */
package jp.talveren.rpgplus.game.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.talveren.rpgplus.chat.ChatManager;
import jp.talveren.rpgplus.chat.data.ChatMessage;
import jp.talveren.rpgplus.common.faction.GuildFragmentActivity;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildInternalRankTable;
import jp.talveren.rpgplus.data.GuildInvites;
import jp.talveren.rpgplus.data.GuildList;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.GuildPlayerInvite;
import jp.talveren.rpgplus.data.GuildSummary;
import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTableTest;

import unnamed.ChatPanel;
import unnamed.Game;
import unnamed.GameState;
import unnamed.ServerSyncManager;

@RunWith(RobolectricTestRunner.class)
public class CCGuildActivityTest {

    /**
     * The live command queue of the ServerSyncManager singleton; commands the activity sends are
     * appended to it.
     */
    private Vector<Command> queue = ServerSyncManager.getInstance().commandQueue;
    /**
     * Queue length at the moment holdTheQueue ran; -1 means the queue was never held, which tells
     * leaveTheGuild there is nothing to trim.
     */
    private int queued = -1;

    /** A logged-in queue, in the middle of a send: the commands wait in it. */
    private void holdTheQueue() {
        // Marking a flush as already under way keeps newly queued commands in the queue, where the
        // test can inspect and answer them; both flags are undone in leaveTheGuild.
        ServerSyncManager.getInstance().useLegacyRequest = true;
        ServerSyncManager.getInstance().setFlushing(true);
        // Recorded after the flags are set so that leaveTheGuild cuts off exactly the commands
        // this test added.
        queued = queue.size();
    }

    /** The held queue's last command answered as done, with this return value. */
    private void answerTheLastCommandWith(Object returnValue) {
        // The answer goes only to the last queued command, so callers first check with mMethodName
        // that the command they mean is the last one.
        CommandResponse response = new CommandResponse();
        response.mReturnValue = returnValue;
        queue.lastElement().responseHasArrived("OK", null, response, false);
        // Runs the UI work the response handler posted, so assertions made afterwards see the
        // refreshed views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The guild screen on one of its tabs, the commands it sends held in the queue. */
    private CCGuildActivity openTabWithTheQueueHeld(String tag) {
        // Held before the activity is built, so the load commands sent during setup and on the tab
        // switch are caught.
        holdTheQueue();
        CCGuildActivity activity = Robolectric.buildActivity(CCGuildActivity.class).setup().get();
        activity.createTabs();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        // Lets the selected tab finish loading, so its first command is already in the queue when
        // the method returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @After
    public void leaveTheGuild() {
        // JUnit makes a fresh instance for each test, so queued is -1 unless this test called
        // holdTheQueue.
        if (queued >= 0) {
            // setSize drops the commands this test queued, so a later test's lastElement is its
            // own command.
            queue.setSize(queued);
            ServerSyncManager.getInstance().setFlushing(false);
            ServerSyncManager.getInstance().useLegacyRequest = false;
        }
        // A new GuildMember wipes any rank or permissions a test gave the shared member.
        GuildFragmentActivity.GuildState.getInstance().member = new GuildMember();
        // Cleared so that the next test starts with no cached guild.
        GameState.getInstance().guildDetailsHolder.details = null;
    }

    @Test
    public void memberGetsTheGuildTabs() {
        CCGuildActivity activity = Robolectric.buildActivity(CCGuildActivity.class).setup().get();
        GuildDetails details = new GuildDetails();
        details.mSummary = new GuildSummary();
        GameState.getInstance().updateGuildDetails(details);
        // The details are stored and the member is given the GUILD_MEMBER rank before createTabs
        // runs, since createTabs builds its tab set from them.
        GuildFragmentActivity.GuildState.getInstance().member.mRankId = GuildFragmentActivity.GUILD_MEMBER;

        activity.createTabs();

        TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
        // Each tag also names a string resource, which getIdentifier looks up by that name to get
        // the expected indicator label.
        for (String tab : new String[] { "faction_information", "faction_chat", "faction_city", "faction_donate", "faction_ranking" }) {
            TabHost.TabSpec spec = shadowOf(tabHost).getSpecByTag(tab);
            assertEquals(activity.getString(activity.getResources().getIdentifier(tab, "string", activity.getPackageName())),
                    ((TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.name)).getText().toString());
        }
    }

    @Test
    public void closeButtonClosesTheGuildScreen() {
        CCGuildActivity activity = Robolectric.buildActivity(CCGuildActivity.class).setup().get();

        activity.findViewById(R.id.close_button).performClick();

        assertTrue(activity.isFinishing());
    }

    /** Info > Invite: each field shows "000" and keeps the first three digits typed; a code short of nine digits is refused with words asking for the mafia code of the player to invite. */
    @Test
    public void theInviteDialogsFieldsTakeThreeDigitsAndAShortCodeAsksForThePlayersMafiaCode() throws Exception {
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        GuildDetails details = new GuildDetails();
        details.mSummary = new GuildSummary();
        details.mSummary.mMemberLimit = 10;
        // The chained assignment makes the logged-in player the guild owner under the same id;
        // together with GUILD_LEADER rank and the invite permission, this is the setup under which
        // the invite button is clicked.
        details.mSummary.mOwner = GameState.getInstance().player.player.mPlayerID = "100001";
        details.mGuildMembers = new ArrayList<GuildMember>();
        GameState.getInstance().updateGuildDetails(details);
        GuildMember leader = GuildFragmentActivity.GuildState.getInstance().member;
        leader.mRankId = GuildFragmentActivity.GUILD_LEADER;
        leader.mPermissions = "invite";
        CCGuildActivity activity = Robolectric.buildActivity(CCGuildActivity.class).setup().get();
        activity.createTabs();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.invite_button).performClick();
        Dialog invite = ShadowDialog.getLatestDialog();
        EditText first = (EditText) invite.findViewById(R.id.faction_invite_1_edit);
        // Each character is appended separately so the field's filtering runs per keystroke: the
        // letter a is rejected, and 7 and 8 go past the three-digit limit, leaving 456.
        for (char typed : "4a5678".toCharArray()) {
            first.append(String.valueOf(typed));
        }
        assertEquals("456", first.getText().toString());
        assertEquals("000", first.getHint().toString());
        // Only the first of the code's fields is filled, three of nine digits, so the dialog's own
        // invite button must refuse the code.
        invite.findViewById(R.id.invite_button).performClick();

        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please enter the full mafia code of the player you want to invite.",
                shadowOf(refusal).getMessage().toString());
    }

    /** Info > a member's Edit > Make defense leader asks to make that member the defense leader. */
    @Test
    public void makeDefenseLeaderAsksToMakeTheMemberTheDefenseLeader() throws Exception {
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        // The single member the list should show, with its own id and name so the confirmation
        // text can be checked against it.
        GuildMember member = new GuildMember();
        member.mPlayerID = "100002";
        member.mUsername = "Player 100002";
        member.mRankId = 3;
        GuildDetails details = new GuildDetails();
        details.mSummary = new GuildSummary();
        details.mGuildMembers = new ArrayList<GuildMember>(Collections.singletonList(member));
        details.mInternalRankTable = new ArrayList<GuildInternalRankTable>();
        GameState.getInstance().updateGuildDetails(details);
        GuildMember leader = GuildFragmentActivity.GuildState.getInstance().member;
        leader.mRankId = GuildFragmentActivity.GUILD_LEADER;
        // The leader needs the update_member permission for the member row's Edit button to be
        // used here.
        leader.mPermissions = "update_member";
        CCGuildActivity activity = Robolectric.buildActivity(CCGuildActivity.class).setup().get();
        activity.createTabs();
        shadowOf(Looper.getMainLooper()).idle();
        ListView members = (ListView) activity.findViewById(R.id.guild_member_listview);
        // The member list fills asynchronously, so the looper is idled every 20 ms until a row
        // appears or 5000 ms pass; getChildAt(0) on the next step relies on a row being there.
        for (long end = System.currentTimeMillis() + 5000; members.getChildCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Edit opens a dialog, and its make-defense-leader button then opens another, which
        // becomes the latest dialog and holds the confirmation text.
        members.getChildAt(0).findViewById(R.id.edit_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.make_dleader_button).performClick();

        assertEquals("Make Player 100002 the defense leader?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.info_textview)).getText().toString());
    }

    /** Create tab: the created guild's screen reloads after the chat subscribe's wait dialog was shown, not under it. */
    @Test
    public void creatingAGuildReloadsTheScreenWithNoDetachedWaitDialog() {
        // Held so create_guild stays in the queue to be answered rather than being sent.
        holdTheQueue();
        // The real stderr is saved so that finally can put it back; otherwise later tests would
        // write into this buffer.
        PrintStream stderr = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        try {
            ActivityController<CCGuildActivity> controller = Robolectric.buildActivity(CCGuildActivity.class).setup();
            CCGuildActivity activity = controller.get();
            activity.createTabs();
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) activity.findViewById(R.id.edit_name)).setText("Night Owls");
            ((EditText) activity.findViewById(R.id.edit_tag)).setText("OWL");
            activity.findViewById(R.id.create_button).performClick();
            assertEquals("create_guild", queue.lastElement().mMethodName);

            // Capture starts only here, so output from setup and the create click is not counted.
            System.setErr(new PrintStream(err, true));
            // An empty CommandResponse answers create_guild; the reload that follows replaces the
            // activity instance held by the controller.
            queue.lastElement().responseHasArrived("OK", null, new CommandResponse(), false);
            shadowOf(Looper.getMainLooper()).idle();

            // A reload shows up as the controller now holding a different activity object.
            assertTrue("the guild screen was not reloaded", controller.get() != activity);
            // Android uses this phrase when a dialog is dismissed after its window has gone, so
            // finding it in the captured output fails the test.
            assertFalse(err.toString(), err.toString().contains("not attached to window manager"));
        } finally {
            System.setErr(stderr);
        }
    }

    /** Create tab: a name as long as the guild name limit, the stand-in's 20, is taken whole. */
    @Test
    public void theCreateTabsNameTakesANameAsLongAsTheLimit() {
        holdTheQueue();
        // The shared limit is saved, set to 20 and restored in finally, because
        // sharedGameProperties outlives the test.
        int limit = GameState.getInstance().sharedGameProperties.mGuildNameMaxLength;
        GameState.getInstance().sharedGameProperties.mGuildNameMaxLength = 20;
        try {
            CCGuildActivity activity = Robolectric.buildActivity(CCGuildActivity.class).setup().get();
            activity.createTabs();
            shadowOf(Looper.getMainLooper()).idle();
            EditText name = (EditText) activity.findViewById(R.id.edit_name);
            // This name has exactly 20 characters (5 + 1 + 4 + 1 + 2 + 1 + 6), so a limit applied
            // one short would cut off its last letter.
            name.setText("Night Owls Of Uptown");

            assertEquals("Night Owls Of Uptown", name.getText().toString());
        } finally {
            GameState.getInstance().sharedGameProperties.mGuildNameMaxLength = limit;
        }
    }

    /** Invites tab: a tap on an invitation's guild name, the row's body, loads that guild's details. */
    @Test
    public void tappingAnInvitationsGuildNameLoadsTheGuild() {
        CCGuildActivity activity = openTabWithTheQueueHeld("faction_invites");
        // Opening the invites tab queues get_all_join_invites; answering it with one invite fills
        // the list with one row.
        assertEquals("get_all_join_invites", queue.lastElement().mMethodName);
        GuildPlayerInvite invite = new GuildPlayerInvite();
        invite.mGuildId = "5";
        invite.mGuildName = "Night Owls";
        GuildInvites invites = new GuildInvites();
        invites.mRawList = new ArrayList<GuildPlayerInvite>(Collections.singletonList(invite));
        answerTheLastCommandWith(invites);

        ListView list = (ListView) activity.findViewById(R.id.guild_listview);
        // The click goes to the name view's parent, the row body, rather than to the name text
        // itself.
        TextView name = (TextView) list.getChildAt(0).findViewById(R.id.faction_list_item_name);
        assertEquals("Night Owls", name.getText().toString());
        ((View) name.getParent()).performClick();

        // The tap is shown by the new command at the end of the held queue.
        assertEquals("load_guild_by_guild_id", queue.lastElement().mMethodName);
    }

    /** Guilds tab: each search field shows "000" and keeps the first three digits typed, under words that say it takes a guild's invite code. */
    @Test
    public void theGuildsTabsSearchFieldsTakeThreeDigitsOfAGuildsInviteCode() {
        CCGuildActivity activity = openTabWithTheQueueHeld("faction_list");

        EditText first = (EditText) activity.findViewById(R.id.faction_1_edit);
        // Same keystroke trace as the invite dialog: a is dropped and only 4, 5 and 6 fit.
        for (char typed : "4a5678".toCharArray()) {
            first.append(String.valueOf(typed));
        }
        assertEquals("456", first.getText().toString());
        assertEquals("000", first.getHint().toString());
        assertEquals("Enter a guild's invite code", ((TextView) activity.findViewById(R.id.faction_invite_label)).getText().toString());
    }

    /** Guilds tab: a tap on a listed guild's name, the row's body, shows that guild's name and description. */
    @Test
    public void tappingAListedGuildsNameShowsItsDescription() {
        CCGuildActivity activity = openTabWithTheQueueHeld("faction_list");
        // Opening the guilds tab queues load_guild_list, which is answered with a single guild.
        assertEquals("load_guild_list", queue.lastElement().mMethodName);
        GuildSummary guild = new GuildSummary();
        guild.mName = "Night Owls";
        guild.mGuildDesc = "We fight at night.";
        GuildList guilds = new GuildList();
        guilds.mRawList = new ArrayList<GuildSummary>(Collections.singletonList(guild));
        answerTheLastCommandWith(guilds);

        ListView list = (ListView) activity.findViewById(R.id.guild_listview);
        ((View) list.getChildAt(0).findViewById(R.id.faction_list_item_name).getParent()).performClick();

        // The guild's details appear in an AlertDialog, with the name as its title and the
        // description as its message.
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Night Owls", shadowOf(details).getTitle().toString());
        assertEquals("We fight at night.", shadowOf(details).getMessage().toString());
    }

    /** Info > Leave > Yes reloads the guild screen: its load finding the player in no guild clears the cached guild, so KOTH and its chat see none. */
    @Test
    public void theReloadAfterLeavingClearsTheCachedGuild() {
        holdTheQueue();
        GuildDetails details = new GuildDetails();
        details.mSummary = new GuildSummary();
        details.mGuildMembers = new ArrayList<GuildMember>();
        GameState.getInstance().updateGuildDetails(details);
        // Setup alone sends load_player_guild; this test does not call createTabs.
        Robolectric.buildActivity(CCGuildActivity.class).setup();
        assertEquals("load_player_guild", queue.lastElement().mMethodName);

        CommandResponse notInGuild = new CommandResponse();
        // A failed status with reason NOT_IN_GUILD is the answer for a player who belongs to no
        // guild.
        notInGuild.commandSuccessStatus = false;
        notInGuild.mReturnValue = Collections.singletonMap("reason", "NOT_IN_GUILD");
        queue.lastElement().responseHasArrived("OK", null, notInGuild, false);

        // hasGuildMembers being false shows that the details cached above were dropped.
        assertFalse(GameState.getInstance().hasGuildMembers());
    }

    /** After a change of guild, KOTH's chat shows the new guild's history once it arrives, with no tap on Guild. */
    @Test
    public void kothChatShowsTheNewGuildsHistoryWhenItArrives() {
        holdTheQueue();
        ChatManager chatManager = ChatManager.getInstance();
        Game.initialize();
        try {
            // The channel key and the old message set up the state after a change of guild:
            // guild_2 is the new guild's channel, and the old message is what the panel holds
            // before the new history arrives.
            chatManager.guildChannelKey = "guild_2";
            ChatMessage old = new ChatMessage();
            old.body = "Owls meet at nine";
            chatManager.messagesByChannel.put(ChatMessage.Channel.GUILD, new ArrayList<ChatMessage>(Collections.singletonList(old)));
            // A bare FragmentActivity hosts the ChatPanel; commitNow attaches it synchronously,
            // and attaching queues channels_history.
            FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            ChatPanel chat = new ChatPanel();
            screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat, "chat").commitNow();
            assertEquals("channels_history", queue.lastElement().mMethodName);

            Map<String, Object> message = new HashMap<String, Object>();
            message.put("body", "Rats at the dock");
            message.put("sender", Collections.singletonMap("id", "7"));
            message.put("created_at", 1500);
            // The answer is keyed by channels_history and then by guild_2, matching
            // guildChannelKey, so the message lands in the guild channel.
            answerTheLastCommandWith(Collections.singletonMap("channels_history", Collections.singletonMap("guild_2", Collections.singletonList(message))));

            ListView list = (ListView) chat.getView().findViewById(R.id.koth_chat_list);
            // The arrived message sits at position 0 of the panel's adapter without any tap on
            // Guild.
            assertEquals("Rats at the dock", ((ChatMessage) list.getAdapter().getItem(0)).body);
        } finally {
            // ChatManager is a singleton, so the key and the cached messages are reset for later
            // tests even if an assertion fails.
            chatManager.guildChannelKey = null;
            chatManager.messagesByChannel.clear();
        }
    }
}
