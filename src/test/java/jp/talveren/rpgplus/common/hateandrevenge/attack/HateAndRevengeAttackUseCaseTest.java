/*
 * Feeds hand-built command answers straight into the attack tab's BattleListProtocol callbacks,
 * without sending any command, and checks what each path produces. The success path hands its
 * result to an Assignee, which the test captures. The error path shows a dialog, which the test
 * reads back after running the main looper.
 */
package jp.talveren.rpgplus.common.hateandrevenge.attack;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.data.CommandResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.HateActions;

/**
 * The attack tab's list: a get_battle_list answer becomes the opponents, each tagged with the
 * action it was fetched for, and the count the tab shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HateAndRevengeAttackUseCaseTest {

    @Test
    public void battleListAnswerGivesTheOpponentsOfTheAction() {
        // Each opponent is a map keyed as in the server's JSON. Its hate_point of 40 differs from
        // the weapon's 7, so the assertion on 40 shows that each battle takes the value from its
        // own entry, not from player_weapon.
        Map<String, Object> opponent = new HashMap<String, Object>();
        opponent.put("player_id", "p2");
        opponent.put("name", "Rival");
        opponent.put("level", 12);
        opponent.put("hate_point", 40);
        List<Object> battles = new ArrayList<Object>();
        battles.add(opponent);
        Map<String, Object> weapon = new HashMap<String, Object>();
        weapon.put("hate_point", 7);
        // battle_count 3 against a one-entry list means totalBattles must come from player_weapon.
        // Counting the list would give 1.
        weapon.put("battle_count", 3);
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("battle_list", battles);
        answer.put("player_weapon", weapon);
        CommandResponse response = new CommandResponse();
        // The answer is set directly as the Map the protocol parses, with no JSON step in between.
        response.mReturnValue = answer;

        // This is a one-element array because the anonymous Assignee can only capture effectively
        // final locals. If assign is never called, it stays null and the asserts below throw.
        final HateAndRevengeAttackUseCase.BattleListResult[] received = new HateAndRevengeAttackUseCase.BattleListResult[1];
        HateAndRevengeAttackUseCase.Assignee assignee = new HateAndRevengeAttackUseCase.Assignee() {
            @Override
            public void assign(HateAndRevengeAttackUseCase.BattleListResult result) {
                received[0] = result;
            }

            @Override
            public void showJoinSyndicate() {
            }
        };
        WeakReference<Context> context = new WeakReference<Context>(RuntimeEnvironment.getApplication());
        HateAndRevengeAttackUseCase useCase = new HateAndRevengeAttackUseCase(context);
        // BattleListProtocol is an inner class, so it needs the outer use case instance. The local
        // assignee holds the strong reference that keeps the WeakReference alive until the
        // callback runs.
        useCase.new BattleListProtocol(context, new WeakReference<HateAndRevengeAttackUseCase.Assignee>(assignee),
                HateActions.ActionType.REVENGE).onCommandSuccess(response);

        assertEquals(3, received[0].totalBattles);
        assertEquals(1, received[0].battles.size());
        assertEquals("p2", received[0].battles.get(0).attackerId);
        assertEquals(40, received[0].battles.get(0).hatePoints);
        // Each battle is tagged with the enum's value of the action type given to the protocol's
        // constructor.
        assertEquals(HateActions.ActionType.REVENGE.value, received[0].battles.get(0).actionType);
    }

    @Test
    public void anErrorWithAReasonTheClientDoesNotKnowShowsTheUnknownError() {
        // A started Activity is used as the context because the error is reported in a dialog that
        // the test later looks up.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> answer = new HashMap<String, Object>();
        // The reason string is one the client has no specific message for, so the generic text is
        // expected.
        answer.put("reason", "NOT_ENOUGH_HEALTH");
        CommandResponse response = new CommandResponse();
        response.mReturnValue = answer;

        WeakReference<Context> context = new WeakReference<Context>(activity);
        // An empty Assignee reference is enough here: the error path runs without reaching an
        // assignee, or the test would fail.
        new HateAndRevengeAttackUseCase(context).new BattleListProtocol(context, new WeakReference<HateAndRevengeAttackUseCase.Assignee>(null),
                HateActions.ActionType.REVENGE).onCommandError(response, "", "");
        // Runs pending main-thread work so the dialog exists before getLatestDialog is called.
        ShadowLooper.idleMainLooper();

        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_textview);
        assertEquals("An unknown error occurred. Please try again.", message.getText().toString());
    }
}
