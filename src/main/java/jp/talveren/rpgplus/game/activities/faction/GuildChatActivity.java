/*
 * Shows the guild wall and lets the player open options for a post, delete a post or go to the
 * posting screen. onCreate sends get_guild_wall_posts for the player's guild id, and onResume
 * fills the WallAdapter from the GameContext.guildPosts cache. Both load and delete replies go
 * through WallGuildCommandProtocol, which writes the returned wall into that cache and posts an
 * adapter refresh to the activity's Handler. The two subclasses differ only in which guild error
 * codes they map and what the error button does.
 */
package jp.talveren.rpgplus.game.activities.faction;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildIdParam;
import jp.talveren.rpgplus.data.GuildPostIdParam;
import jp.talveren.rpgplus.data.GuildWall;
import jp.talveren.rpgplus.data.GuildWallList;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.faction.commandprotocol.GuildCommandProtocol;

import unnamed.GameContext;
import unnamed.PostOptionsDialog;
import unnamed.WallAdapter;
import unnamed.LoadingIndicator;

/**
 * Shows the guild wall, where guild members post messages to one another.
 */
public class GuildChatActivity extends CCActivity implements View.OnClickListener {
    // holds the wall widgets
    protected WallAdapter wallAdapter = new WallAdapter(this, this);

    /**
     * Set in onCreate, which runs before onResume reads it.
     */
    public ListView postsListView;

    /**
     * Created when the activity is constructed, so it posts to the thread that built the activity;
     * the protocols use it to update the adapter.
     */
    private final Handler handler = new Handler();
    final DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    @Override
    public void onClick(View view) {
        final GuildWall post;
        final List<Object> params;
        // Views share this listener and are told apart by id; any other id does nothing.
        switch (view.getId()) {
            // player tapped a posted message
            case R.id.posted_message_textview:
                // open a dialog for the tapped post
                new PostOptionsDialog(this, (GuildWall) view.getTag()).show();
                break;
            // player wants to delete their post
            case R.id.delete_button:
                // the post to delete is stored in the view's tag
                params = new ArrayList<Object>();
                // The delete button's tag must hold the GuildWall to delete; its id is the only
                // parameter sent.
                post = (GuildWall) view.getTag();
                params.add(new GuildPostIdParam((post.mId)));

                LoadingIndicator.show(getParent());
                // The parent GuildActivity serves as the protocol's context, its restart target
                // and the activity finished by the fallback button.
                GuildActivity guildActivity = (GuildActivity) getParent();
                DeletePostProtocol protocol = new DeletePostProtocol(guildActivity, handler, wallAdapter,
                        new GuildActivity.GuildRestarter(guildActivity), guildActivity);
                // The reply is handled by DeletePostProtocol, which replaces the shown wall with
                // the returned list.
                Command cmd = new Command(new WeakReference<Context>(this), "delete_guild_wall_post", "guilds.guilds", (ArrayList<Object>) params, true, params.get(0).toString(), protocol);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the posting screen; when the player comes back, onResume reloads the list from
     * GameContext.guildPosts.
     */
    public void onClickPost(View view) {
        Intent guildPostingActivityIntent = new Intent(this, GuildPostingActivity.class);
        startActivity(guildPostingActivityIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faction_chat_layout);

        // view is blank, guild wall needs to load or refresh
        LoadingIndicator.show(this.getParent());

        // Only one parameter is sent: the guild id of the guild loaded in the parent
        // GuildActivity.
        List<Object> params = new ArrayList<Object>();

        // list that shows the wall posts
        postsListView = (ListView) findViewById(R.id.posts_listview);

        // show the list of messages posted for the player's own guild
        params.add(new GuildIdParam(((GuildActivity) getParent()).guildDetails.mSummary.mGuildId));

        GuildActivity guildActivity = (GuildActivity) getParent();
        // PostsLoadProtocol fills the cache and adapter when the reply arrives; the list is drawn
        // now from the adapter's current posts and redrawn on reply.
        Command cmd = new Command(new WeakReference<Context>(this), "get_guild_wall_posts", "guilds.guilds", (ArrayList<Object>) params, true,
                params.get(0).toString(), new PostsLoadProtocol(guildActivity, handler, wallAdapter, guildActivity));

        postsListView.setAdapter(wallAdapter);
        wallAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the cached posts on each resume, including the first one right after onCreate, so the
     * list can show cached posts before the server reply arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // set post list from data taken from the cache
        wallAdapter.setPosts(GameContext.get().guildPosts);
        // redraw list
        postsListView.setAdapter(wallAdapter);
        wallAdapter.notifyDataSetChanged();
    }

    /** An abstract protocol for loading or deleting posts on the guild wall. */
    abstract class WallGuildCommandProtocol extends GuildCommandProtocol {
        final WallAdapter wallAdapter;
        private final Activity activityToFinish;
        private final Handler handler;

        public WallGuildCommandProtocol(Context context, Handler handler, WallAdapter wallAdapter, Activity activityToFinish) {
            super(context);
            this.handler = handler;
            this.wallAdapter = wallAdapter;
            this.activityToFinish = activityToFinish;
        }

        /**
         * The fallback button finishes the GuildActivity.
         */
        @Override
        protected DialogInterface.OnClickListener getFallbackOnClickListener() {
            return new FinishOnClickListener(activityToFinish);
        }

        /**
         * The return value must be a GuildWallList; the cache and the adapter each get the result
         * of their own toGuildList call. The adapter update is posted to the Handler, while the
         * loading indicator is hidden at once.
         */
        @Override
        public void onCommandSuccess(CommandResponse response) {
            // set the guild wall with data from the server
            final List guildList = ((GuildWallList) response.mReturnValue).toGuildList();
            GameContext.get().guildPosts = ((GuildWallList) response.mReturnValue).toGuildList();
            handler.post(new Runnable() {
                public void run() {
                    wallAdapter.setPosts(guildList);
                    wallAdapter.notifyDataSetChanged();
                }
            });
            LoadingIndicator.hide();
        }

        /**
         * Skips the error dialog once the GuildActivity is finishing; the indicator is hidden in
         * both cases.
         */
        @Override
        public void onCommandError(CommandResponse response, String errorMessage, String title) {
            LoadingIndicator.hide();
            if (!activityToFinish.isFinishing()) {
                super.onCommandError(response, errorMessage, title);
            }
        }
    }

    /** Loads the posts in a guild wall. */
    final class PostsLoadProtocol extends WallGuildCommandProtocol {
        public PostsLoadProtocol(Context context, Handler handler, WallAdapter wallAdapter, Activity activityToFinish) {
            super(context, handler, wallAdapter, activityToFinish);
        }

        /**
         * Losing guild membership while loading only dismisses the dialog.
         */
        @Override
        protected void populateErrorInfos(Map<GuildActivity.GuildErrorCode, ErrorInfo> errorInfos) {
            DismissOnClickListener basicDismissal = new DismissOnClickListener();
            errorInfos.put(GuildActivity.GuildErrorCode.NOT_IN_GUILD,
                    new ErrorInfo(R.string.faction_error_title_not_in_guild,
                            R.string.faction_error_not_in_guild, basicDismissal));
        }
    }

    /**
     * Deletes a post from a guild wall.
     */
    final class DeletePostProtocol extends WallGuildCommandProtocol {
        private final GuildActivity.GuildRestarter guildRefresher;

        public DeletePostProtocol(Context context, Handler handler, WallAdapter wallAdapter, GuildActivity.GuildRestarter guildRefresher, Activity activityToFinish) {
            super(context, handler, wallAdapter, activityToFinish);
            this.guildRefresher = guildRefresher;
        }

        /**
         * Every mapped error for a delete, including a post that is already gone, restarts the
         * guild screens through the GuildRestarter.
         */
        @Override
        protected void populateErrorInfos(Map<GuildActivity.GuildErrorCode, ErrorInfo> errorInfos) {
            RestartOnClickListener restartGuild = new RestartOnClickListener(guildRefresher);
            errorInfos.put(GuildActivity.GuildErrorCode.INSUFFICIENT_RANK,
                    new ErrorInfo(R.string.faction_error_title_insufficient_rank,
                            R.string.faction_error_insufficient_rank, restartGuild));


            errorInfos.put(GuildActivity.GuildErrorCode.NOT_IN_GUILD,
                    new ErrorInfo(R.string.faction_error_title_not_in_guild,
                            R.string.faction_error_not_in_guild, restartGuild));


            errorInfos.put(GuildActivity.GuildErrorCode.POST_NOT_FOUND,
                    new ErrorInfo(R.string.forum_post_not_found,
                            R.string.forum_post_already_deleted,
                            restartGuild));
        }
    }
}
