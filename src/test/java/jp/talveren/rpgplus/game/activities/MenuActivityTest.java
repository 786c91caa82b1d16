package jp.talveren.rpgplus.game.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.talveren.rpgplus.game.media.CCMediaService;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void failedGooglePlaySignInSaysSo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new MenuActivity.SignInListener(activity).onSignInFailed();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.google_account_signin_error),
                ((TextView) dialog.findViewById(R.id.message_textview)).getText().toString());
    }

    @Test
    public void soundButtonTogglesAndCloseButtonCloses() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

        menu.findViewById(R.id.menu_layout_sound_imagebutton).performClick();
        assertTrue(CCMediaService.sIsBGMusicDisabled);
        menu.findViewById(R.id.close_button).performClick();
        assertTrue(menu.isFinishing());
    }
}
