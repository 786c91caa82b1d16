/*
 * Checks that an error reaching the activity's email-update protocol with a null response and
 * empty texts puts a dialog on screen. The protocol sits in a private field, so the test reads it
 * by reflection after the activity has been built and set up.
 */
package jp.talveren.rpgplus.game.activities.more;

import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;

import jp.talveren.rpgplus.game.communication.CommandProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * An email update that fails without any answer, as on a network failure, shows an error.
 */
@RunWith(RobolectricTestRunner.class)
public class LorsarixIdActivityTest {

    @Test
    public void anEmailUpdateFailingWithoutAnswerShowsAnError() throws Exception {
        LorsarixIdActivity activity = Robolectric.buildActivity(LorsarixIdActivity.class).setup().get();
        // getDeclaredField finds the private field only under this exact name, and a rename fails
        // the test with NoSuchFieldException.
        Field field = LorsarixIdActivity.class.getDeclaredField("updateEmailProtocol");
        field.setAccessible(true);

        ((CommandProtocol) field.get(activity)).onCommandError(null, "", "");

        // getLatestDialog returns null when no dialog was shown, so a non-null result is the only
        // sign of the error display.
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
