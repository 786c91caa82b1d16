/*
 * Registers a local receiver for the raid boss warning filter, sends warnings for bosses 3 and 5
 * back to back, and expects both ids in send order. LocalBroadcastManager delivers through the
 * main looper, so the looper is idled before the list is checked.
 */
package jp.talveren.rpgplus.game.activities.raidboss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each raid boss warning reaches the receivers with its own boss id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RaidBossWarningReceiverTest {

    @Test
    public void twoWarningsSentTogetherKeepTheirOwnBossIds() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Integer> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // -1 is the default when the extra is missing, so a warning without an id would
                // show as -1.
                received.add(intent.getIntExtra("raid_boss_id", -1));
            }
        }, RaidBossWarningReceiver.RAID_BOSS_WARNING_INTENT_FILTER);

        RaidBossWarningReceiver.sendWarningBroadcast(context, 3);
        RaidBossWarningReceiver.sendWarningBroadcast(context, 5);
        shadowOf(Looper.getMainLooper()).idle();

        // Order and values both count: [3, 5] passes, while [5, 5] or [5, 3] fails.
        assertEquals(Arrays.asList(3, 5), received);
    }
}
