/*
 * Calls the private static hasEnoughBullets of the raid boss battle screen by reflection. The
 * player's boss-health resources are set to two bullets' worth of ammo. A one-bullet cost must
 * then pass and a three-bullet cost must fail; for example, with 10 per bullet the chamber holds
 * 20, so 10 passes and 30 does not.
 */
package jp.talveren.rpgplus.game.activities.raidboss;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import jp.talveren.rpgplus.data.PlayerResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.GameState;

/**
 * An attack is allowed when the chamber's ammo covers the attack's cost, both counted in ammo (a
 * bullet is raidBossHealthPerBullet of it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RaidBossBattleActivityTest {

    @Test
    public void attacksAreCheckedAgainstTheChambersAmmo() throws Exception {
        PlayerResources twoBullets = new PlayerResources();
        // Both the chamber and the costs are scaled by raidBossHealthPerBullet, so the test holds
        // whatever that property is set to.
        twoBullets.lastUpdateRbHealthValue = 2 * GameState.getInstance().sharedGameProperties.raidBossHealthPerBullet;
        GameState.getInstance().player.bossHealth.setPlayerResources(twoBullets);
        Method hasEnoughBullets = RaidBossBattleActivity.class.getDeclaredMethod("hasEnoughBullets", int.class);
        hasEnoughBullets.setAccessible(true);

        // invoke with a null target works only because the method is static.
        assertTrue((Boolean) hasEnoughBullets.invoke(null, GameState.getInstance().sharedGameProperties.raidBossHealthPerBullet));
        assertFalse((Boolean) hasEnoughBullets.invoke(null, 3 * GameState.getInstance().sharedGameProperties.raidBossHealthPerBullet));
    }
}
