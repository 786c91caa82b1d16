/*
 * Lets the player write a guild wall post of at most 180 characters and send it with the
 * add_guild_wall_post command. The post button trims the text, then either shows an error for
 * empty input or shows the progress dialog and sends a WallPostBody. PostToWallProtocol cancels
 * the dialog in both callbacks. On success it inserts the returned post at the front of
 * GameState's wall list and closes the screen.
 */
package jp.talveren.rpgplus.common.faction;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildWall;
import jp.talveren.rpgplus.game.activities.CCActivity;

import unnamed.CloseClickListener;
import unnamed.ErrorDialogs;
import unnamed.FactionErrorCode;
import unnamed.GameState;
import unnamed.ResourceLookup;

public class GuildPostingActivity extends CCActivity {
    private EditText mMessage;
    /**
     * Created once in initViews and reused for every send; postToWall shows it and the protocol
     * cancels it.
     */
    private ProgressDialog mProgressDialog;

    private final View.OnClickListener postButton = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Because of the trim, input made only of spaces counts as empty and gets the error
            // dialog instead of a send.
            String text = mMessage.getText().toString().trim();
            if (text.length() > 0) {
                postToWall(text);
            } else {
                ErrorDialogs.showError(
                        getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "profile_comment_error")),
                        GuildPostingActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "profile_comment_posting"));
        initViews();
    }

    private void initViews() {
        mMessage = (EditText) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "post_message_edittext"));
        mMessage.setFilters(new InputFilter[] { new InputFilter.LengthFilter(180) });
        ContextThemeWrapper wrapper =
                new ContextThemeWrapper(GuildPostingActivity.this,
                        ResourceLookup.getResourceId(ResourceLookup.styleClass, "AppCompatProgressDialog"));
        // Created already shown, indeterminate and cancelable, then cancelled at once, so
        // postToWall later has a ready instance to show.
        mProgressDialog =
                ProgressDialog.show(
                        wrapper,
                        "",
                        getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "mafia_please_wait")),
                        true,
                        true);
        mProgressDialog.cancel();

        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "cancel_button")).setOnClickListener(
                new CloseClickListener(new WeakReference<Activity>(this)));
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "post_button")).setOnClickListener(postButton);
    }

    protected void postToWall(String text) {
        mProgressDialog.show();
        ArrayList<Object> params = new ArrayList<Object>();
        // The body is the only command parameter, and its player fields are read when it is
        // constructed.
        params.add(new GuildPostingActivity.WallPostBody(text));
        PostToWallProtocol cmdproto = new PostToWallProtocol(this, mProgressDialog, this);
        new Command(new WeakReference<Context>(this), "add_guild_wall_post", "guilds.guilds", params,
                Command.SYNCHRONOUS, null, cmdproto);
    }

    /**
     * As a non-static inner class it also holds the activity through its implicit outer reference,
     * next to postingActivity.
     */
    final class PostToWallProtocol extends GuildCommandProtocol {

        private final GuildPostingActivity postingActivity;

        protected PostToWallProtocol(Context context, ProgressDialog progressDialog,
                GuildPostingActivity guildPostingActivity) {
            super(context, progressDialog);
            postingActivity = guildPostingActivity;
        }

        @Override
        public final void onCommandSuccess(CommandResponse response) {
            Map<?, ?> returnValue = (Map<?, ?>) response.mReturnValue;
            GuildWall guildWall =
                    RPGPlusApplication.getObjectMapper().convertValue(returnValue.get("post"),
                            GuildWall.class);
            // The returned post goes to index 0, so the newest post leads the cached wall list.
            GameState.getInstance().guildWalls.add(0, guildWall);
            progressDialog.cancel();
            postingActivity.finish();
        }

        @Override
        public final void onCommandError(CommandResponse commandResponse, String errorMessage, String title) {
            // The dialog is cancelled first, and the base error handling runs only while the
            // activity is not finishing.
            progressDialog.cancel();
            if (!postingActivity.isFinishing()) {
                super.onCommandError(commandResponse, errorMessage, title);
            }
        }

        @Override
        protected final List<FactionErrorCode> getActionableErrors() {
            return Arrays.asList(FactionErrorCode.NOT_IN_GUILD);
        }
    }

    /**
     * The JSON keys come from the JsonProperty annotations, not the field names, and the field
     * initializers copy the local player's cache keys and username at construction.
     */
    static final class WallPostBody implements Serializable {
        @JsonProperty("outfit_cache_key")
        public String outfitCacheKey =
                GameState.getInstance().player.player.mOutfitBaseCacheKey;
        @JsonProperty("image_base_cashe_key")
        public String imageCacheKey =
                GameState.getInstance().player.player.mImageBaseCacheKey;
        @JsonProperty("user_name")
        public String userName = GameState.getInstance().player.player.mUsername;
        @JsonProperty("message")
        public String message = "";

        public WallPostBody(String message) {
            this.message = message;
        }

    }
}
