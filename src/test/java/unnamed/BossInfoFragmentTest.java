/*
 * Builds a hard core boss event with a boss minimum health of 20, hosts the boss info fragment in
 * a bare activity, clicks its fight button and reads back the result the activity finishes with.
 * The helper runs twice in one test, so it rewrites the shared game state each time, and the event
 * is cleared after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.data.HardCoreBossEvent;
import jp.talveren.rpgplus.data.PlayerResources;
import jp.talveren.rpgplus.game.activities.CCActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The hard core boss Boss tab's Fight closes the screen with the fight for its caller: the battle,
 * or the health dialog while the player's health is below the boss's minimum.
 */
@RunWith(RobolectricTestRunner.class)
public class BossInfoFragmentTest {

    @After
    public void forgetTheEvent() {
        // The game state is a process-wide singleton, so the event the helper sets would otherwise
        // carry into later tests.
        GameState.getInstance().hardCoreBossEvent = null;
    }

    private int fightWithHealth(long health) {
        GameState state = GameState.getInstance();
        state.hardCoreBossEvent = new HardCoreBossEvent();
        state.epicBoss.mMinPlayerHealth = 20;
        state.player.player.mMaxHealth = 100;
        PlayerResources resources = new PlayerResources();
        // The test varies only this value, so it is the health weighed against the minimum of 20.
        resources.lastUpdateEbHealthValue = health;
        state.player.staminaHealth.setPlayerResources(resources);

        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BossInfoFragment boss = new BossInfoFragment();
        // commitNow runs the transaction at once, so the fragment's view exists for the lookup on
        // the next line.
        screen.getSupportFragmentManager().beginTransaction().add(boss, "boss").commitNow();
        boss.getView().findViewById(R.id.fight_button).performClick();
        // Both outcomes finish with the same result code; only the type extra tells them apart,
        // with -1 when it is absent.
        assertEquals(CCActivity.RESULT_FINISH, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getIntExtra(CCActivity.INTENT_EXTRA_TYPE, -1);
    }

    @Test
    public void fightLeadsToTheBattleOrTheHealthDialog() {
        // Health equal to the minimum, 20, is enough to fight, while 19 gets the try-again dialog,
        // so the check includes the minimum itself.
        assertEquals(CCActivity.INTENT_TYPE_EPIC_BOSS_BATTLE, fightWithHealth(20));
        assertEquals(CCActivity.INTENT_TYPE_EPIC_BOSS_TRY_AGAIN, fightWithHealth(19));
    }
}
