/*
 * Lets the user type a message and post it to one player's wall, given by the postee ID extra in
 * the starting intent. Post sends the trimmed, non-empty message as a post_to_wall command behind
 * a progress dialog. On success the returned post is put at the front of the shared wall list when
 * the postee is the active player, and the screen closes; on error an alert is shown and the
 * screen stays open.
 */
package com.lorsarix.crimecity.activities.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.PostWallResult;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.ui.ErrorAlert;

import java.util.ArrayList;

public class ProfileCommentPostingActivity extends CCActivity {

    private EditText mMessage;
    /**
     * Intent extra key for the ID of the player whose wall receives the post; it is read once in
     * onCreate.
     */
    public static final String INTENT_EXTRA_POSTEE_ID = "com.lorsarix.crimecity.extras.posteeId";
    private String mPosteeID;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mPosteeID = intent.getStringExtra(INTENT_EXTRA_POSTEE_ID);

        setContentView(R.layout.profile_comment_posting);

        ViewGroup rootView = (ViewGroup) findViewById(R.id.top_level_frame);

        initViews();
    }

    private void initViews() {
        mMessage = (EditText) findViewById(R.id.post_message_edittext);
        // The dialog is created shown and then cancelled at once, so postToWall and the callbacks
        // only show and cancel this one instance.
        mProgressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.mafia_please_wait), true, true);
        mProgressDialog.cancel();
    }

    protected void postToWall(String message) {
        mProgressDialog.show();
        ArrayList<Object> paramList = new ArrayList<Object>();

        // Parameter order is the postee ID, then the message text.
        paramList.add(mPosteeID);
        paramList.add(message);
        // create the command
        new CCCommand("post_to_wall",
                "wall.wall",
                paramList, true, null, mWallPostProtocol); // this is the callback object
    }

    private CommandProtocol mWallPostProtocol = new CommandProtocol() {

        // method to call if we have an error in the response
        public void onCommandError(CCCommandResponse response, String errorMessage, String errorTitle) {
            mProgressDialog.cancel();
            if (!"".equals(errorMessage))
                ErrorAlert.displayGenericError(errorMessage, ProfileCommentPostingActivity.this);
            else
                ErrorAlert.displayGenericError(getString(R.string.generic_server_error), ProfileCommentPostingActivity.this);
        }

        public void onCommandSuccess(CCCommandResponse response) {

            PostWallResult result = (PostWallResult) response.mReturnValue;
            // update active player post wall

            CCGameInformation gameInfo = CCGameInformation.getInstance();

            // Only a post on the active player's own wall goes into CCGameInformation.mWallPosts,
            // inserted at index 0 so it comes first.
            if ((gameInfo.mActivePlayer.mPlayerID.equals(mPosteeID)) && (result!=null) && (result.mPost!=null)) {
                gameInfo.mWallPosts.add(0,result.mPost);
            }
            mProgressDialog.cancel();
            finish();
        }
    };

    public void onClickPost(View view) {
        // The trimmed text is what gets sent; a message of only spaces trims to length 0, so
        // nothing is posted.
        String msg = mMessage.getText().toString().trim();
        if (msg.length() > 0) {
            postToWall(msg);
        }
    }

    public void onClickCancel(View view) {
        finish();
    }
}
