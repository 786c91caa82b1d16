package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.faction.GuildFragmentActivity;
import jp.talveren.rpgplus.data.GuildWall;

/**
 * Rows of the guild wall: poster, time and message of each post. A tap on the message or on the
 * delete button goes to the wall screen with the post in the view tag; the delete button shows
 * only on the player's own posts and for the guild's leader and officers.
 */
public final class WallAdapter extends BaseAdapter {
    private final Context context;
    private final View.OnClickListener clickListener;
    private List<GuildWall> posts = new ArrayList<GuildWall>();

    public WallAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * A null list shows no posts.
     */
    public void setPosts(List<GuildWall> posts) {
        this.posts = posts == null ? new ArrayList<GuildWall>() : posts;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PostHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.guild_wall_list_item, parent, false);
            holder = new PostHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.poster_name_textview);
            holder.timeText = (TextView) convertView.findViewById(R.id.posted_time_textview);
            holder.messageText = (TextView) convertView.findViewById(R.id.posted_message_textview);
            holder.deleteButton = convertView.findViewById(R.id.delete_button);
            holder.messageText.setOnClickListener(clickListener);
            holder.deleteButton.setOnClickListener(clickListener);
            convertView.setTag(holder);
        } else {
            holder = (PostHolder) convertView.getTag();
        }

        final GuildWall post = posts.get(position);
        // Recycled rows are retagged so a tap acts on the post the row shows now.
        holder.messageText.setTag(post);
        holder.deleteButton.setTag(post);
        holder.nameText.setText(post.mPosterUsername);
        HtmlTextUtils.setHtmlText(holder.messageText, post.mMessage);
        post.setTimeFromRaw();
        holder.timeText.setText(post.mTimeCreated == null ? "" : TimeAgoFormatter.formatTimeDifference(context,
                ServerClock.getInstance().getServerTime(), post.mTimeCreated.getTime()));

        final int rank = GuildFragmentActivity.GuildState.getInstance().member.mRankId;
        final boolean canDelete = rank == GuildFragmentActivity.GUILD_LEADER || rank == GuildFragmentActivity.GUILD_OFFICER
                || (post.mPosterId != null && post.mPosterId.equals(GameState.getInstance().player.getPlayerId()));
        holder.deleteButton.setVisibility(canDelete ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    static final class PostHolder {
        TextView nameText;
        TextView timeText;
        TextView messageText;
        View deleteButton;
    }
}
