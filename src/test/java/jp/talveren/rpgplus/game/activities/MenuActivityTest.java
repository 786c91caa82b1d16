/*
 * Exercises MenuActivity under Robolectric: the sign-in failure listener's dialog, the sound and
 * close buttons, the profile button's choice of tab, and the delayed epic boss notice. Tests set
 * fields on the GameState, TutorialManager and CCMediaService statics directly and restore the
 * ones in the epic boss test in a finally block. Activities the menu starts are not run by the
 * framework; each test reads the Intent that Robolectric records on the menu's shadow.
 */
package jp.talveren.rpgplus.game.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import java.util.Date;

import com.lorsarix.crimecity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.game.activities.epicBoss.EpicBossApproachingActivity;
import jp.talveren.rpgplus.game.activities.profile.ProfileTabActivity;
import jp.talveren.rpgplus.game.media.CCMediaService;

import unnamed.GameState;
import unnamed.TutorialManager;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void failedGooglePlaySignInSaysSo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener only needs an Activity to show its dialog, so a plain Activity is enough
        // here.
        new MenuActivity.SignInListener(activity).onSignInFailed();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.google_account_signin_error),
                ((TextView) dialog.findViewById(R.id.message_textview)).getText().toString());
    }

    @Test
    public void soundButtonTogglesAndCloseButtonCloses() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

        menu.findViewById(R.id.menu_layout_sound_imagebutton).performClick();
        // One click on the sound button turns background music off, which shows in this static
        // flag.
        assertTrue(CCMediaService.sIsBGMusicDisabled);
        menu.findViewById(R.id.close_button).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void profileWithSkillPointsToSpendOpensOnSkills() {
        GameState.getInstance().player.player = new Player();
        // A positive skill point count is what sends the profile button to the skills tab.
        GameState.getInstance().player.player.mSkillPoints = 3;
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

        menu.findViewById(R.id.profile_button).performClick();
        // The profile activity is built from the Intent the menu recorded, so it receives exactly
        // what the menu sent.
        ActivityController<ProfileTabActivity> profile = Robolectric.buildActivity(ProfileTabActivity.class,
                shadowOf(menu).getNextStartedActivity());
        try {
            profile.setup();
        } catch (NullPointerException afterThePick) {
            // Robolectric's TabHost keeps the current tab in its shadow, so getCurrentTabView() is null.
        }
        // The expected tab tag is the skills tab's label string.
        assertEquals(menu.getString(R.string.profile_tab_tv_tab_skills_list), profile.get().getTabHost().getCurrentTabTag());
    }

    @Test
    public void epicBossApproachingWaitsUntilTheTutorialEnds() {
        GameState state = GameState.getInstance();
        // Together these make the game initialized with an active epic boss whose battle never
        // ends, while the tutorial is still running.
        state.isInitialized = true;
        state.raidBossActive = true;
        state.epicBoss.mId = 1;
        state.epicBoss.mBattleEndDate = new Date(Long.MAX_VALUE);
        TutorialManager.getInstance().active = true;
        try {
            ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
            // While the tutorial is active, the menu starts nothing.
            assertNull(shadowOf(menu.get()).getNextStartedActivity());
            TutorialManager.getInstance().active = false;
            // Pausing and resuming the same menu reruns its resume-time check, which now starts
            // EpicBossApproachingActivity.
            menu.pause().resume();
            assertEquals(EpicBossApproachingActivity.class.getName(),
                    shadowOf(menu.get()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // The shared singletons are reset even if an assertion fails, so later tests don't
            // start with a boss or a tutorial active.
            TutorialManager.getInstance().active = false;
            state.isInitialized = false;
            state.raidBossActive = false;
            state.epicBoss.mId = 0;
        }
    }
}
