/*
 * Wall-post news entry: the title shows the poster's name and the body shows the message. Its
 * reply button loads the poster's rival data from the server before opening their profile.
 * performAction shows a wait dialog and sends a load_rival command with the poster ID. A RivalInfo
 * result is stored in the game controller and the profile opens; any other outcome shows an error
 * alert. toPlayerWall copies the post fields into a wall object.
 */
package com.lorsarix.crimecity.datamodel.newsfeed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ContextThemeWrapper;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.rivals.RivalProfileActivity;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.CCPlayerWall;
import com.lorsarix.crimecity.datamodel.RivalInfo;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.dialog.WaitDialog;
import com.lorsarix.crimecity.game.CCGameController;
import com.lorsarix.crimecity.ui.ErrorAlert;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCWallPostNewsFeedEntry extends CCFeed {
    @JsonProperty("message")
    public String mMessage;

    @JsonProperty("poster_id")
    public String mPosterID;

    @JsonProperty("poster_username")
    public String mPosterUsername;

    @JsonProperty("poster_image_base_cache_key")
    public String mPosterImageBaseCacheKey;

    @JsonProperty("poster_outfit_base_cache_key")
    public String mPosterOutfitBaseCacheKey;

    @JsonProperty("time_created")
    public String mTimeCreated;

    @Override
    public String getOutfitBaseCacheKey()
    {
        return mPosterOutfitBaseCacheKey;
    }

    @Override
    public String getPortraitUrl()
    {
        return mPosterImageBaseCacheKey;
    }

    @Override
    public String getTitle()
    {
        return mResources.getString(R.string.news_wall_post,
            mPosterUsername);
    }

    @Override
    public String getBody()
    {
        return mMessage;
    }

    @Override
    public String getConsumedItemText()
    {
        return null;
    }

    @Override
    public String getActionText()
    {
        return mResources.getString(R.string.news_reply);
    }

    @Override
    public void performAction(final Activity act) {
        // Each callback first closes the wait dialog shown below, so the dialog is gone before an
        // alert or a new screen appears.
        CommandProtocol commandResponse = new CommandProtocol() {
            @Override
            public void onCommandSuccess(CCCommandResponse commandResponse) {
                WaitDialog.close();
                // A null response, a null return value, or a value of another type all count as
                // failure and show the generic reply error.
                if (commandResponse == null
                    || commandResponse.mReturnValue == null
                    || !(commandResponse.mReturnValue instanceof RivalInfo)) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(
                        new ContextThemeWrapper(
                            act, R.style.Theme_Translucent_Alert));

                    alert.setTitle(act.getString(R.string.news_reply_error_title))
                        .setMessage(act.getString(R.string.news_reply_error_body))
                        .setPositiveButton(act.getResources().getString(android.R.string.ok), null);

                    alert.show();

                } else {
                    // The rival is stored on the shared controller before the profile activity
                    // starts, because only the addComment flag travels in the intent.
                    CCGameController.getInstance().mRivalInfo = (RivalInfo) commandResponse.mReturnValue;
                    Intent i = new Intent(act, RivalProfileActivity.class);
                    i.putExtra("com.lorsarix.crimecity.extras.addComment", true);
                    act.startActivity(i);
                }
            }

            @Override
            public void onCommandError(CCCommandResponse commandResponse,
                String errorMessage, String title) {
                WaitDialog.close();
                // A non-empty message is shown as given, and an empty one falls back to the
                // generic reply error alert. A null message takes the first branch, since
                // "".equals(null) is false.
                if (!"".equals(errorMessage)) {
                    ErrorAlert.displayGenericError(errorMessage, act);
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(
                        new ContextThemeWrapper(
                            act, R.style.Theme_Translucent_Alert));

                    alert
                        .setTitle(
                            act.getString(R.string.news_reply_error_title))
                        .setMessage(
                            act.getString(R.string.news_reply_error_body))
                        .setPositiveButton(
                            act.getResources().getString(
                                android.R.string.ok), null);

                    alert.show();
                }
            }
        };

        // The dialog is shown first so it stays up while the request runs and each callback has a
        // dialog to close.
        WaitDialog.show(act);
        new CCCommand("load_rival", "battle.battle",
            CCCommand.makeParams(mPosterID), true,
            null, commandResponse);
    }

    /**
     * Copies every post field except the date and the explicit type into a new CCPlayerWall. The
     * string references are shared, not copied.
     */
    public CCPlayerWall toPlayerWall()
    {
        CCPlayerWall wall = new CCPlayerWall();

        wall.mMessage = mMessage;
        wall.mPosterID = mPosterID;
        wall.mPosterUsername = mPosterUsername;
        wall.mPosterImageBaseCacheKey = mPosterImageBaseCacheKey;
        wall.mPosterOutfitBaseCacheKey = mPosterOutfitBaseCacheKey;
        wall.mTimeCreated = mTimeCreated;

        return wall;
    }
}
