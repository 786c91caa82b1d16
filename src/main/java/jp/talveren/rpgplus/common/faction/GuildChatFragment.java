/*
 * Shows the guild's wall posts in a list and keeps them in step with the server and with
 * GameState.guildWalls. onCreateView sets up the list and asks for the wall of the player's guild.
 * The post button opens GuildPostingActivity, and a delete button sends a delete for the post held
 * in its tag. Both requests go through sendWallCommand, whose WallProtocol stores the returned
 * posts in GameState and hands them to the adapter through handler; onResume reloads the adapter
 * from that shared cache.
 */
package jp.talveren.rpgplus.common.faction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildIdParam;
import jp.talveren.rpgplus.data.GuildPostIdParam;
import jp.talveren.rpgplus.data.GuildWall;
import jp.talveren.rpgplus.data.GuildWallList;

import unnamed.BaseFragment;
import unnamed.GameState;
import unnamed.WaitProgressDialog;
import unnamed.WallAdapter;

/**
 * Guild wall tab: the posts of the player's guild, newest first. "Post" opens the posting screen,
 * whose new post is in the cached wall when this tab resumes; a post's delete button removes it.
 */
public class GuildChatFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created while the fragment is built, so runnables posted to it run on that thread's looper;
     * WallProtocol uses it to update the adapter.
     */
    private final Handler handler = new Handler();
    private WallAdapter wallAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.guild_chat_tab, container, false);
        // Must be set here, because onResume, which the fragment lifecycle calls after
        // onCreateView, uses it with no null check.
        wallAdapter = new WallAdapter(getActivity(), this);
        ((ListView) view.findViewById(R.id.posts_listview)).setAdapter(wallAdapter);
        view.findViewById(R.id.post_button).setOnClickListener(this);

        final ArrayList<Object> params = new ArrayList<Object>();
        // The guild id param has to be first, because sendWallCommand also passes params.get(0) as
        // a string to Command.
        params.add(new GuildIdParam(GameState.getInstance().getGuildDetails().mSummary.mGuildId));
        sendWallCommand("get_guild_wall_posts", params);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the cached wall, which holds a post made on the posting screen.
        wallAdapter.setPosts(GameState.getInstance().guildWalls);
        wallAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.post_button) {
            startActivity(new Intent(getActivity(), GuildPostingActivity.class));
        } else if (v.getId() == R.id.delete_button) {
            // The delete button carries its post in the view tag.
            final ArrayList<Object> params = new ArrayList<Object>();
            // The tag must be a GuildWall, or this cast throws ClassCastException.
            params.add(new GuildPostIdParam(((GuildWall) v.getTag()).mId));
            sendWallCommand("delete_guild_wall_post", params);
        }
    }

    /**
     * Both wall commands answer with the guild's posts, which replace the cached wall.
     */
    private void sendWallCommand(String name, ArrayList<Object> params) {
        // The dialog stays up until one of WallProtocol's callbacks hides it.
        WaitProgressDialog.showDialog(getActivity());
        new Command(new WeakReference<Context>(getActivity()), name, "guilds.guilds", params, true,
                params.get(0).toString(), new WallProtocol(getActivity()));
    }

    final class WallProtocol extends GuildCommandProtocol {
        WallProtocol(Context context) {
            super(context);
        }

        @Override
        public void onCommandSuccess(CommandResponse response) {
            final List<GuildWall> posts = ((GuildWallList) response.mReturnValue).toGuildList();
            // Cached before the list updates, so a later onResume shows these same posts.
            GameState.getInstance().guildWalls = posts;
            // The adapter change is posted to handler rather than made directly in this callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    wallAdapter.setPosts(posts);
                    wallAdapter.notifyDataSetChanged();
                }
            });
            // Hidden at once, so it can close before the posted runnable has updated the list.
            WaitProgressDialog.hideDialog();
        }

        @Override
        public void onCommandError(CommandResponse response, String errorMessage, String title) {
            // Hidden before the base class handles the error, so the dialog never outlives a
            // failed command.
            WaitProgressDialog.hideDialog();
            super.onCommandError(response, errorMessage, title);
        }
    }
}
