/*
 * Puts a ServerClock-formatted date 30 days ahead into GameState.statusMessage and builds the VIP
 * status screen. It then clears the message, runs the main looper for one second, and checks that
 * the time-left text is visible and counting down.
 */
package jp.talveren.rpgplus.game.activities.mafia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.GameState;
import unnamed.ServerClock;

@RunWith(RobolectricTestRunner.class)
public class MafiaVIPGetStatusActivityTest {

    /** A VIP with 30 days left sees the time left, not the buy button. */
    @Test
    public void vipWithAMonthLeftSeesTheTimeLeft() {
        long now = ServerClock.getStore().currentTimeMillis();
        // 30 days is 30 × 24 = 720 hours, so once any time has passed the countdown reads
        // 719:59:xx.
        GameState.getInstance().statusMessage = ServerClock.getStore().formatDate(new Date(now + 30L * 24 * 3600 * 1000));
        MafiaVIPGetStatusActivity vip = Robolectric.buildActivity(MafiaVIPGetStatusActivity.class).setup().get();
        // Cleared right after setup so that the shared message does not reach other tests.
        GameState.getInstance().statusMessage = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TextView timeLeft = (TextView) vip.findViewById(R.id.vip_time_left);
        assertEquals(View.VISIBLE, timeLeft.getVisibility());
        assertTrue(timeLeft.getText().toString(), timeLeft.getText().toString().startsWith("719:59:"));
    }
}
