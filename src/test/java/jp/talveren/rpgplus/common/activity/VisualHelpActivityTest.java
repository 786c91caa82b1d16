/*
 * Builds VisualHelpActivity through Robolectric and checks two things. First, after a fixed
 * 800x480 layout, the first pager page's image matches the pager's size. Second, its question
 * button starts HelpActivity. For the second check, the activity is opened by replaying the intent
 * that TutorialDialogFactory started from a plain host activity. Both tests depend on
 * ResourceLookup having the app's R classes, which the @Before step sets.
 */
package jp.talveren.rpgplus.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorsarix.crimecity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import jp.talveren.rpgplus.game.activities.more.HelpActivity;
import unnamed.ResourceLookup;
import unnamed.TutorialDialogFactory;

/**
 * A visual help page's image takes the pager's room, so it has the size its load waits for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VisualHelpActivityTest {

    /**
     * Runs before each test, so every activity set up below sees ResourceLookup already holding
     * the app's generated R classes.
     */
    @Before
    public void resourceClasses() {
        ResourceLookup.layoutClass = R.layout.class;
        ResourceLookup.idClass = R.id.class;
        ResourceLookup.dimenClass = R.dimen.class;
        ResourceLookup.drawableClass = R.drawable.class;
        ResourceLookup.stringClass = R.string.class;
    }

    @Test
    public void aPagesImageTakesThePagersRoom() {
        // Two asset paths are given, so the pager has at least a first page to inspect.
        ArrayList<String> pages = new ArrayList<>(Arrays.asList("images/koth_ui/kothv2_tutorial_1.png", "images/koth_ui/kothv2_tutorial_2.png"));
        // The nulls fill the intent's other arguments; only the title and the page list are given.
        VisualHelpActivity help = Robolectric.buildActivity(VisualHelpActivity.class,
                VisualHelpActivity.createIntent("KING OF THE HILL", null, pages, null)).setup().get();
        View screen = help.getWindow().getDecorView();
        // Exact 800x480 specs give the window, and with it the pager, a fixed nonzero size before
        // anything is compared.
        screen.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 800, 480);

        ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
        // Only the page at child index 0 is checked, because it is the one the layout has just
        // sized.
        View image = pager.getChildAt(0).findViewById(R.id.help_image);
        assertEquals(pager.getWidth(), image.getWidth());
        assertEquals(pager.getHeight(), image.getHeight());
    }

    @Test
    public void kingOfTheHillsHelpOpensItsHelpPage() {
        Activity koth = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity acts as the host, so the only started activity to check is the one the
        // tutorial dialog starts.
        new TutorialDialogFactory(koth).showTutorialDialog();
        // The recorded intent is the one passed to buildActivity, so the help screen gets exactly
        // the extras the dialog set.
        VisualHelpActivity help = Robolectric.buildActivity(VisualHelpActivity.class, shadowOf(koth).getNextStartedActivity()).setup().get();

        help.findViewById(R.id.question_button).performClick();

        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), page.getComponent().getClassName());
        // The URL extra has to reach HelpActivity unchanged through the question button's intent.
        assertEquals("http://www.game-help.example/cc-mobile/koth.html", page.getStringExtra(HelpActivity.INTENT_EXTRA_URL));
    }
}
