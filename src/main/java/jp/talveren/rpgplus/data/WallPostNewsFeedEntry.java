/*
 * News feed entry for a post on a player's wall. It supplies the title, body, portrait and outfit
 * keys through the Feed accessors; the title and action label come from string resources. Its
 * action asks the server to load the poster as a rival. On a usable reply it stores the rival in
 * the session and opens the profile screen; otherwise it shows an error dialog. toPlayerWall
 * copies the post into a PlayerWall.
 */
package jp.talveren.rpgplus.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.game.activities.profile.ProfileTabActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.GameSessionManager;
import unnamed.ErrorDialogs;
import unnamed.LoadingIndicator;
import unnamed.UncrashableAlertDialogBuilder;

public final class WallPostNewsFeedEntry extends Feed {
    @JsonProperty( "message" )                      public String  mMessage;
    @JsonProperty( "poster_id" )                    public String mPosterID;
    @JsonProperty( "poster_username" )              public String mPosterUsername;
    @JsonProperty( "poster_image_base_cache_key" )  public String mPosterImageBaseCacheKey;
    @JsonProperty( "poster_outfit_base_cache_key")  public String mPosterOutfitBaseCacheKey;
    @JsonProperty( "time_created" )                 public String  mTimeCreated;

    @Override
    public final String getActionText() {
        // mResources is inherited, so it must be set before any text accessor is called.
        return mResources.getString( R.string.news_reply );
    }

    @Override
    public final String getBody() {
        return mMessage;
    }

    @Override
    public final String getOutfitBaseCacheKey() {
        return mPosterOutfitBaseCacheKey;
    }

    @Override
    public final String getPortraitUrl() {
        return mPosterImageBaseCacheKey;
    }

    @Override
    public final String getTitle() {
        // The poster's username fills the placeholder in the wall post title resource.
        return mResources.getString( R.string.news_wall_post, mPosterUsername );
    }

    @Override
    public final boolean hasDisplayableConsumedItems() {
        return false;
    }

    @Override
    public final void performAction(final Activity activity) {

        // Both callbacks first hide the loading indicator that is shown just before the request is
        // built.
        CommandProtocol loadRivalHandler = new CommandProtocol() {

            @Override
            public void onCommandError(CommandResponse response, String errorMessage, String errorTitle) {
                LoadingIndicator.hide();

                // A non-empty server message is shown as is; an empty one falls back to the
                // generic reply error dialog. A null message also takes this first branch, because
                // "".equals(null) is false.
                if (!"".equals(errorMessage)) {
                    ErrorDialogs.showError(errorMessage, activity);
                }
                else {
                    // The ContextThemeWrapper applies the translucent alert theme to the dialog.
                    // The OK button has no listener, so it only closes the dialog.
                    UncrashableAlertDialogBuilder adb = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(activity, R.style.Theme_Translucent_Alert));
                    adb.setTitle(activity.getString(R.string.news_reply_error_title))
                            .setMessage(activity.getString(R.string.news_reply_error_body))
                            .setPositiveButton(activity.getResources().getString( android.R.string.ok ) , null);
                    adb.show();
                }
            }

            @Override
            public void onCommandSuccess(CommandResponse response) {
                LoadingIndicator.hide();

                // The instanceof test guards the cast below. A missing reply or a reply of another
                // type falls through to the same error dialog as a failure.
                if (response != null && response.mReturnValue != null && (response.mReturnValue instanceof RivalInfo)) {
                    // The rival is stored on the GameSessionManager singleton before the profile
                    // activity starts.
                    GameSessionManager.getInstance().rival = (RivalInfo) response.mReturnValue;
                    Intent intent = new Intent(activity, ProfileTabActivity.class);
                    // Asks the profile screen to open on tab index 3.
                    intent.putExtra("jp.talveren.rpgplus.extras.startingTab", 3);
                    activity.startActivity(intent);
                }
                else {
                    UncrashableAlertDialogBuilder adb = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(activity, R.style.Theme_Translucent_Alert));
                    adb.setTitle(activity.getString(R.string.news_reply_error_title))
                            .setMessage(activity.getString(R.string.news_reply_error_body))
                            .setPositiveButton(activity.getResources().getString( android.R.string.ok ) , null);
                    adb.show();
                }
            }
        };

        LoadingIndicator.show( activity );
        // The activity is held only through a WeakReference, so this request does not keep it from
        // being garbage collected. The request names load_rival on battle.battle, with the poster
        // id as its parameter, and loadRivalHandler receives the outcome.
        new Command( new WeakReference<Context>(activity), "load_rival", "battle.battle", Command.makeParams(this.mPosterID), true, null, loadRivalHandler );
    }

    /**
     * Copies the six post fields into a new PlayerWall. The strings are shared, not duplicated.
     */
    public final PlayerWall toPlayerWall() {
        final PlayerWall wall = new PlayerWall();
        wall.mMessage = this.mMessage;
        wall.mPosterID = this.mPosterID;
        wall.mPosterUsername = this.mPosterUsername;
        wall.mPosterImageBaseCacheKey = this.mPosterImageBaseCacheKey;
        wall.mPosterOutfitBaseCacheKey= this.mPosterOutfitBaseCacheKey;
        wall.mTimeCreated = this.mTimeCreated;
        return wall;
    }
}
