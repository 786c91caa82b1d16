/*
 * Builds the result screen from an intent holding a lost attack, then plays a won retry through
 * it. The retry goes through the same two calls that attack again leads to. It checks that the
 * stamina row shown for the loss is hidden after the win.
 */
package jp.talveren.rpgplus.common.hateandrevenge.result;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTableTest;
import jp.talveren.rpgplus.game.ui.widget.AttackDoorsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.BattleRecord;
import unnamed.ResourceLookup;

/** The battle result screen: what a won attack again shows after a lost one. */
@RunWith(RobolectricTestRunner.class)
public class HateAndRevengeResultActivityTest {

    /**
     * This is a minimal attacker-side record. The stamina cost of 5 is what the stamina row is
     * there to show, and the empty image cache key leaves no defender picture to load.
     */
    private static BattleRecord result(boolean won) {
        BattleRecord result = new BattleRecord();
        result.attackerUsername = "Me";
        result.defenderUsername = "Rival";
        result.defenderImageCacheKey = "";
        result.roleType = BattleRecord.ROLE_TYPE_ATTACKER;
        result.playerWon = won;
        result.attackerStaminaConsumed = 5;
        return result;
    }

    @Test
    public void aWonRetryHidesTheLostAttacksStaminaCost() throws Exception {
        // The copy of the shipped game data has to be the program's database before the activity
        // is built.
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        Intent intent = new Intent();
        // With request mode off, the screen shows the result passed in INTENT_RESULT instead of
        // sending a command.
        intent.putExtra(HateAndRevengeResultActivity.INTENT_IS_REQUEST_COMMAND, false);
        intent.putExtra(HateAndRevengeResultActivity.INTENT_RESULT, result(false));
        HateAndRevengeResultActivity screen = Robolectric.buildActivity(HateAndRevengeResultActivity.class, intent).setup().get();
        // The view id is resolved by its name through ResourceLookup, not through a generated R
        // constant.
        View stamina = screen.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "result_stamina"));
        assertEquals(View.VISIBLE, stamina.getVisibility());

        // The retry's answer and the closing doors, which attack again leads to in request mode.
        screen.receiveResultData(result(true));
        // The doors-closing callback is what lets the received won result take effect on the
        // screen.
        screen.onAttackDoorsClosingAnimationFinished((AttackDoorsView) screen.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "adv_attack_doors")));

        assertEquals(View.GONE, stamina.getVisibility());
    }
}
