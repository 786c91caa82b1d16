/*
 * Composes one wall post for the player whose ID arrives in the launching intent. The Post button
 * sends "post_to_wall" with that ID and the trimmed message. On success it returns the created
 * PlayerWall as JSON under COMMENT with COMMENT_RESULT and finishes. On error it shows a message
 * and re-enables the button. A single progress dialog is created in onCreate and then shown and
 * cancelled around each request.
 */
package jp.talveren.rpgplus.game.activities.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.PlayerWall;
import jp.talveren.rpgplus.data.PostWallResult;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.ErrorDialogs;

/**
 * Class to write a post on a Player's wall
 */
public class ProfileCommentPostingActivity extends CCActivity {
    @SuppressWarnings("unused")
    private static final String TAG = ProfileCommentPostingActivity.class.getSimpleName();

    /**
     * Intent extra key holding the ID of the player whose wall receives the post.
     */
    public static final String INTENT_EXTRA_POSTEE_ID = "jp.talveren.rpgplus.extras.posteeId";

    // result protocol
    public static final String COMMENT = "comment";

    /**
     * Result code set together with the COMMENT extra when a post succeeds.
     */
    public static final int COMMENT_RESULT = 0;

    // ref to the player that owns this profile
    private String posteeId;

    // progress dialog shown while posting
    private ProgressDialog progressDialog;
    private View postButton;
    private EditText messageEditText;

    @Override
    protected void onResume() {
        super.onResume();
        postButton.setEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard tied to the message field whenever the screen leaves the
        // foreground.
        imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        posteeId = getIntent().getStringExtra(INTENT_EXTRA_POSTEE_ID);

        setContentView(R.layout.profile_comment_posting);
        messageEditText = (EditText) findViewById(R.id.post_message_edittext);
        postButton = findViewById(R.id.post_button);

        // The dialog is created shown and then cancelled at once, so that onClickPost can simply
        // show it again. It is indeterminate and cancelable.
        progressDialog = ProgressDialog.show(new ContextThemeWrapper(ProfileCommentPostingActivity.this, R.style.AppCompatProgressDialog), "", getResources().getString(R.string.mafia_please_wait), true, true);
        progressDialog.cancel();
    }

    public void onClickPost(View view) {
        String msg = messageEditText.getText().toString().trim();

        // A message that is empty or only whitespace after trimming sends nothing and leaves the
        // button enabled.
        if (msg.length() > 0) {
            postButton.setEnabled(false);
            progressDialog.show();

            ArrayList<Object> params = new ArrayList<>();
            params.add(posteeId);
            params.add(msg);

            new Command(new WeakReference<>((Activity) ProfileCommentPostingActivity.this), "post_to_wall", "wall.wall",
                                        params, true, null, commandListener);
        }
    }

    public void onClickCancel(View view) {
        finish();
    }

    private final CommandProtocol commandListener = new CommandProtocol() {

        @Override
        public final void onCommandError(CommandResponse response, String errorMsg, String errorTitle) {
            progressDialog.cancel();

            // An empty error message falls back to the generic server error text. The Post button
            // is re-enabled afterwards so the user can retry.
            if (!"".equals(errorMsg)) {
                ErrorDialogs.showError(errorMsg, ProfileCommentPostingActivity.this);
            }
            else {
                ErrorDialogs.showError(getString(R.string.generic_server_error), ProfileCommentPostingActivity.this);
            }

            postButton.setEnabled(true);
        }

        @Override
        public final void onCommandSuccess(CommandResponse response) {
            PostWallResult postWallResult = (PostWallResult) response.mReturnValue;

            // When the response carries no post, no result is set but the activity still finishes.
            // If serialization fails, the COMMENT extra is null, which the caller treats as
            // nothing to add.
            if (postWallResult != null && postWallResult.mPost != null) {
                // make a result we can pass back to the caller
                Intent result = new Intent();

                PlayerWall postedWall = postWallResult.mPost;
                String wallJson = null;

                try {
                    wallJson = RPGPlusApplication.getObjectMapper().writeValueAsString(postedWall);
                } catch (Exception e) {
                }

                result.putExtra(COMMENT, wallJson);
                setResult(COMMENT_RESULT, result);
            }

            progressDialog.cancel();
            finish();
        }
    };

}
