/*
 * Lets the player write a guild wall post and sends it to the server. A non-empty trimmed message
 * is wrapped in a WallPostRequest with the player's profile cache keys and name, then sent as
 * "add_guild_wall_post" with PostWallProtocol handling the reply. On success the new post goes to
 * the front of GameContext's wall post list and this screen closes. On error the mapped dialog
 * dismisses, restarts the guild screen, or finishes the parent activity.
 */
package jp.talveren.rpgplus.game.activities.faction;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorsarix.crimecity.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildWall;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.faction.commandprotocol.GuildCommandProtocol;

import unnamed.GameContext;

public class GuildPostingActivity extends CCActivity {
	static final class WallPostRequest implements Serializable {
		@JsonProperty("outfit_cache_key")
		public String outfitCacheKey;
		@JsonProperty("image_base_cashe_key")
		public String imageBaseCacheKey;
		@JsonProperty("user_name")
		public String userName;
		@JsonProperty("message")
		public String message;

		/**
		 * Every field but the message is copied from the current player's profile at construction,
		 * so GameContext must hold a loaded player.
		 */
		public WallPostRequest(String message) {
			this.outfitCacheKey = GameContext.getInstance().player.profile.mOutfitBaseCacheKey;
			this.imageBaseCacheKey = GameContext.getInstance().player.profile.mImageBaseCacheKey;
			this.userName = GameContext.getInstance().player.profile.mUsername;
			this.message = message;
		}
	}

	private EditText mMessage;
	private ProgressDialog mProgressDialog;

	private void initViews() {
		mMessage = (EditText) findViewById(R.id.post_message_edittext);

		// Created through ProgressDialog.show and cancelled at once so postToWall can reuse it
		// with show(); it is indeterminate and cancelable by the user.
		mProgressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.mafia_please_wait), true, true);
		mProgressDialog.cancel();
	}

	public void onClickCancel(View v) {
		finish();
	}

	public void onClickPost(View v) {
		String message = mMessage.getText().toString().trim();
		// Trimming decides what is sent: "  hi " posts "hi", while whitespace-only input sends
		// nothing.
		if (message.length() > 0) {
			postToWall(message);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_comment_posting);

		findViewById(R.id.top_level_frame);
		initViews();
	}

	/** Post a given message to the wall. */
	protected void postToWall(String msg) {
		mProgressDialog.show();

		List<Object> settings = new ArrayList<Object>();

		// Create the request object with all needed information.
		settings.add(new WallPostRequest(msg));

		// The parent activity feeds the restarter and is also what the fallback listener finishes.
		Activity dialogActivity = this.getParent();
		GuildActivity.GuildRestarter restarter = new GuildActivity.GuildRestarter(dialogActivity);
		PostWallProtocol protocol = new PostWallProtocol(this, this.mProgressDialog, this,  restarter, dialogActivity);
		// The trailing null is passed where the member actions pass the first setting's text.
		new Command(new WeakReference<Context>(this), "add_guild_wall_post", "guilds.guilds", (ArrayList) settings, true, null, protocol);
	}

	final class PostWallProtocol extends GuildCommandProtocol {

		private final GuildPostingActivity postingActivity;
		private final GuildActivity.GuildRestarter restarter;
		private final Activity activityToFinish;

		protected PostWallProtocol(Context context, ProgressDialog pd, GuildPostingActivity postingActivity, GuildActivity.GuildRestarter restarter, Activity activityToFinish) {
			super(context, pd);

			this.postingActivity = postingActivity;
			this.restarter = restarter;
			this.activityToFinish = activityToFinish;
		}

		@Override
		protected final DialogInterface.OnClickListener getFallbackOnClickListener() {
			return new GuildCommandProtocol.FinishOnClickListener(this.activityToFinish);
		}

		@SuppressWarnings("unchecked")
		@Override
		public final void onCommandSuccess(CommandResponse cr) {
			Map<String, Object> rep = (Map<String, Object>) cr.mReturnValue;
			// The reply's "post" entry becomes a GuildWall inserted at index 0, so the newest post
			// leads the shared list.
			GuildWall newWall = RPGPlusApplication.getObjectMapper().convertValue(rep.get("post"), GuildWall.class);
			GameContext.getInstance().guildWallPosts.add(0, newWall);

			this.progressDialog.cancel();
			this.postingActivity.finish();
		}

		@Override
		public final void onCommandError(CommandResponse cr, String message, String title) {
			// The progress dialog closes on every error, whether or not an error dialog follows.
			this.progressDialog.cancel();
			if (!this.postingActivity.isFinishing()) {
				// Only show the error while the activity is still running
				super.onCommandError(cr, message, title);
			}
		}

		@Override
		protected final void populateErrorInfos(Map<GuildActivity.GuildErrorCode, GuildCommandProtocol.ErrorInfo> infoMap) {
			// Invalid or too-long text only dismisses, leaving this screen open to edit and retry;
			// NOT_IN_GUILD restarts the guild screen, and any other code takes the finishing
			// fallback.
			GuildCommandProtocol.DismissOnClickListener invalidPostProtocol = new GuildCommandProtocol.DismissOnClickListener();
			GuildCommandProtocol.RestartOnClickListener restartProtocol = new GuildCommandProtocol.RestartOnClickListener(this.restarter);
			infoMap.put(GuildActivity.GuildErrorCode.INVALID_POST, new GuildCommandProtocol.ErrorInfo(R.string.faction_error_title_invalid_text, R.string.faction_error_invalid_post, invalidPostProtocol));
			infoMap.put(GuildActivity.GuildErrorCode.NOT_IN_GUILD, new GuildCommandProtocol.ErrorInfo(R.string.faction_error_title_not_in_guild, R.string.faction_error_not_in_guild, restartProtocol));
			infoMap.put(GuildActivity.GuildErrorCode.POST_SIZE_EXCEED_LIMIT, new GuildCommandProtocol.ErrorInfo(R.string.faction_error_title_invalid_text, R.string.faction_error_invalid_post_length, invalidPostProtocol));
		}
	}
}
