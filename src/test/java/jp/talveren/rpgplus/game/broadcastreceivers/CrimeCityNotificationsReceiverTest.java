/*
 * Checks that two notifications posted with different ids each keep their own SOURCE extra.
 * showNotification is called with ids 1 and 2, and the helper reads each posted notification's
 * content intent back through Robolectric's shadows.
 */
package jp.talveren.rpgplus.game.broadcastreceivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrimeCityNotificationsReceiverTest {

    /** Each reminder opens the map with its own id as the source, also while an earlier one is still shown. */
    @Test
    public void eachNotificationOpensTheMapWithItsOwnSource() {
        Application context = RuntimeEnvironment.getApplication();
        CrimeCityNotificationsReceiver.showNotification(context, 1, "Energy", "Your energy is full");
        // The second notification is posted while the first is still shown; the expected values
        // notification:1 and notification:2 follow each id.
        CrimeCityNotificationsReceiver.showNotification(context, 2, "Stamina", "Your stamina is full");

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("notification:1", source(manager, 1));
        assertEquals("notification:2", source(manager, 2));
    }

    /**
     * Finds the posted notification by the tag "jp.talveren.rpgplus.NOTIFICATION" and its id, then
     * unwraps its PendingIntent's saved intent to read the SOURCE string extra.
     */
    private static String source(NotificationManager manager, int id) {
        return shadowOf(shadowOf(manager).getNotification("jp.talveren.rpgplus.NOTIFICATION", id).contentIntent)
                .getSavedIntent().getStringExtra("SOURCE");
    }
}
