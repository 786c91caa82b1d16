/*
 * Robolectric test that clicking the question button of a WorldDominationStartupDialog starts
 * HelpActivity with the guild help page URL as its extra.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorsarix.crimecity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.talveren.rpgplus.data.StartupPopups;
import jp.talveren.rpgplus.game.activities.more.HelpActivity;

@RunWith(RobolectricTestRunner.class)
public class WorldDominationStartupDialogTest {

    @Test
    public void helpOpensTheGuildHelpPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh StartupPopups is put into shared game state before the dialog is built.
        GameState.getInstance().startupPopups = new StartupPopups();

        new WorldDominationStartupDialog(activity, R.layout.world_domination_full_popup_1).findViewById(R.id.question_button).performClick();

        // Robolectric records started activities instead of launching them; this takes the next
        // one recorded.
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("http://www.game-help.example/cc-mobile/guild.html", help.getStringExtra(HelpActivity.INTENT_EXTRA_URL));
    }
}
