package jp.talveren.rpgplus.game.activities.profile;

import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.lorsarix.crimecity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileCommentPostingActivityTest {

    @Test
    public void postingAMessageHoldsThePostButtonUntilTheAnswer() {
        ProfileCommentPostingActivity posting = Robolectric.buildActivity(ProfileCommentPostingActivity.class).setup().get();

        ((EditText) posting.findViewById(R.id.post_message_edittext)).setText("Nice hood");
        posting.findViewById(R.id.post_button).performClick();
        assertFalse(posting.findViewById(R.id.post_button).isEnabled());
    }
}
