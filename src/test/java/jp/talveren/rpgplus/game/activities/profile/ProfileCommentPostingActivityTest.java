/*
 * Exercises two comment screens of the player profile. The first test types a message, presses
 * post and expects the post button disabled until an answer arrives. The second puts one wall post
 * from another player on the player's own wall into the shared game state. It keeps the server
 * sync queue in its sending state, taps the delete icon through real touch events and reads the
 * last queued command. Its finally block restores the queue length and both sync flags so later
 * tests see the queue as it was.
 */
package jp.talveren.rpgplus.game.activities.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lorsarix.crimecity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.PlayerWall;

import unnamed.GameState;
import unnamed.ServerSyncManager;

@RunWith(RobolectricTestRunner.class)
public class ProfileCommentPostingActivityTest {

    @Test
    public void postingAMessageHoldsThePostButtonUntilTheAnswer() {
        ProfileCommentPostingActivity posting = Robolectric.buildActivity(ProfileCommentPostingActivity.class).setup().get();

        ((EditText) posting.findViewById(R.id.post_message_edittext)).setText("Nice hood");
        posting.findViewById(R.id.post_button).performClick();
        // The button is read right after the click, with no idling, so it must already be
        // disabled.
        assertFalse(posting.findViewById(R.id.post_button).isEnabled());
    }

    /** On the own profile's Comments, a finger on another player's comment's delete icon deletes that post. */
    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    public void aTapOnACommentsDeleteIconDeletesThePost() {
        // Post 7 is on player 100001's wall and written by 100002, and the logged-in player is set
        // to 100001, so this is the own wall with someone else's comment.
        PlayerWall post = new PlayerWall();
        post.mPostID = "7";
        post.mPlayerID = "100001";
        post.mPosterID = "100002";
        post.mMessage = "Nice hood";
        GameState.getInstance().player.player.mPlayerID = "100001";
        GameState.getInstance().playerWalls = new ArrayList<PlayerWall>(Collections.singletonList(post));
        // A logged-in queue, in the middle of a send: the commands wait in it.
        ServerSyncManager.getInstance().useLegacyRequest = true;
        ServerSyncManager.getInstance().setFlushing(true);
        Vector<Command> queue = ServerSyncManager.getInstance().commandQueue;
        // The length before the tap lets the finally block cut off only what this test added.
        int queued = queue.size();
        try {
            PlayerProfileCommentActivity comments = Robolectric.buildActivity(PlayerProfileCommentActivity.class).setup().get();
            // Idling the main looper runs posted work, such as the list filling its rows, before
            // the row's views are read.
            shadowOf(Looper.getMainLooper()).idle();
            View delete = comments.getListView().getChildAt(0).findViewById(R.id.post_delete_imageview);
            int[] at = new int[2];
            delete.getLocationInWindow(at);
            // The icon's window bounds take left and top from getLocationInWindow and add the
            // view's size for right and bottom; the centre is where the finger lands.
            Rect icon = new Rect(at[0], at[1], at[0] + delete.getWidth(), at[1] + delete.getHeight());
            View reply = comments.getListView().getChildAt(0).findViewById(R.id.reply_button);
            // The same array is reused, so after this call it holds Reply's window position.
            reply.getLocationInWindow(at);
            // The icon stands beside Reply: on Reply's line, to its right.
            assertTrue(icon.left >= at[0] + reply.getWidth() && icon.centerY() > at[1] && icon.centerY() < at[1] + reply.getHeight());
            View screen = comments.getWindow().getDecorView();
            // Dispatching to the decor view routes the touch through the whole view tree, so any
            // view lying over the icon gets it first; a performClick on the icon would bypass
            // that.
            screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY(), 0));
            // An up event 50 ms after the down at the same point completes the tap.
            screen.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, icon.centerX(), icon.centerY(), 0));
            shadowOf(Looper.getMainLooper()).idle();

            // The delete must be the newest queued command, with the post id "7" as its first
            // parameter.
            assertEquals("delete_wall_post", queue.lastElement().mMethodName);
            assertEquals("7", queue.lastElement().mParameters.get(0));
        } finally {
            // setSize truncates the shared Vector back to its length before the test.
            queue.setSize(queued);
            ServerSyncManager.getInstance().setFlushing(false);
            ServerSyncManager.getInstance().useLegacyRequest = false;
        }
    }
}
