/*
 * Shows a player's wall posts in a list and lets the user post, reply, copy, delete and block.
 * Subclasses supply the viewed player and the backing post list through getPlayer, getWallPosts
 * and setWallPosts. onCreate installs a CommentAdapter over the current posts and sends
 * "load_wall". Every server reply comes back through onCommandSuccess or onCommandError, which
 * branch on the response's method name. Posting and replying open ProfileCommentPostingActivity
 * for a result, and the returned post is put in front of the list. A successful delete is recorded
 * in pendingWall and counted per poster, which can open a block dialog whose button sends
 * "block_player" for that same poster.
 */
package jp.talveren.rpgplus.game.activities.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.activities.CCListActivity;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.LoadWallResult;
import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.PlayerWall;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.game.datamodel.CCPortraitImage;

import unnamed.BlockPlayerDialog;
import unnamed.ErrorDialogs;
import unnamed.FontUtils;
import unnamed.GameState;
import unnamed.HtmlTextUtils;
import unnamed.PlayerCommentDialog;
import unnamed.ServerClock;
import unnamed.TimeAgoFormatter;
import unnamed.WaitProgressDialog;

public abstract class ProfileCommentActivity extends CCListActivity implements View.OnClickListener, CommandProtocol {

    /**
     * Request code passed to startActivityForResult when the posting activity is launched.
     */
    public static final int REQ_COMMENT = 0;

    private static final String TAG = ProfileCommentActivity.class.getSimpleName();

    private LayoutInflater layoutInflater;

    // UI elements
    private View postButton;
    private View editTextView;
    private FrameLayout profileViewFrame;

    /**
     * Set true when a posting activity is launched from the post button or a row's reply button,
     * so a second launch is ignored until onResume clears it on return.
     */
    private boolean replyPending;

    // wall post targeted by the pending delete or block request
    PlayerWall pendingWall;

    private BlockPlayerDialog blockDialog;
    private Button blockButton;

    /**
     * Text of the message view that opened the context menu. onCreateContextMenu captures it, and
     * onContextItemSelected copies it to the clipboard and then resets it to "".
     */
    private String lastCopiedText;

    /**
     * Stored as each row view's tag. Its wall field is reassigned on every getView bind, so clicks
     * act on the post currently shown in a recycled row, not the post the row was first built for.
     */
    final class CommentViewHolder implements View.OnClickListener {
        PlayerWall wall;

        final ImageView deleteButton;
        final View replyButton;
        final RPGPlusAsyncImageView avatarView;
        final TextView posterNameView;
        final TextView messageView;
        final TextView timeView;

        public CommentViewHolder(View layout) {
            posterNameView = (TextView) layout.findViewById(R.id.poster_name_textview);
            avatarView = (RPGPlusAsyncImageView) layout.findViewById(R.id.poster_avatar_imageview);
            messageView = (TextView) layout.findViewById(R.id.posted_message_textview);
            timeView = (TextView) layout.findViewById(R.id.posted_time_textview);

            posterNameView.setTypeface(FontUtils.loadTypeface("vonnes"));
            messageView.setTypeface(FontUtils.loadTypeface("vonnes"));
            timeView.setTypeface(FontUtils.loadTypeface("vonnes"));

            replyButton = layout.findViewById(R.id.reply_button);
            replyButton.setOnClickListener(this);

            deleteButton = (ImageView) layout.findViewById(R.id.post_delete_imageview);
            deleteButton.setOnClickListener(this);
            // Row creation only; getView sets this again from canDeleteComments on every bind of a
            // non-admin post.
            deleteButton.setVisibility(canDeleteComments() ? View.VISIBLE : View.INVISIBLE);

            messageView.setOnClickListener(this);
            registerForContextMenu(messageView);
        }

        @Override
        public final void onClick(View v) {
            // Routes by the identity of the clicked view. Reply opens posting addressed to the
            // post's poster, but only if no posting is already pending. Delete sends the delete
            // request, and tapping the message opens the comment dialog.
            if (v.equals(replyButton) && !replyPending) {
                // we're clicking on a wall reply
                replyPending = true;
                startPostingActivity(wall.mPosterID);
            }
            else if (v.equals(deleteButton)) {
                deleteWall(wall);
            }
            else if (v.equals(messageView)) {
                showCommentDialog(wall);
            }
        }
    }

    //Object used to match a wall post with an outfit. Used to ensure that the appropriate outfit is
    //displayed with the appropriate post under all circumstances.
    static final class CommentItem {
        PlayerWall wall;
        PlayerOutfit outfit;
        Pair<OutfitOption,OutfitOption> outfitPair;

        private CommentItem(PlayerWall wall) {
            this.wall = wall;
            // The outfit is rebuilt from the poster's outfit cache key. outfitPair stays null
            // until the background task in refreshWallList fills it in.
            this.outfit = new PlayerOutfit(wall.mPosterOutfitBaseCacheKey);
        }

        @Override
        public final boolean equals(Object o) {
            // Equality and hash depend only on wall, so a new CommentItem wrapping an equal
            // PlayerWall matches the adapter's existing item. The delete branch of
            // onCommandSuccess relies on this to remove a row through adapter.remove.
            boolean isEqual = true;
            if (this != o) {
                if (o == null || getClass() != o.getClass()) {
                    isEqual = false;
                }
                else {
                    CommentItem that = (CommentItem) o;

                    if (wall != null ? !wall.equals(that.wall) : that.wall != null) {
                        isEqual = false;
                    }
                }
            }

            return isEqual;
        }

        @Override
        public final int hashCode() {
            return wall != null ? wall.hashCode() : 0;
        }
    }

    /**
     * Wraps each PlayerWall in a CommentItem. The -1 resource passed to super is never inflated,
     * because getView is overridden and inflates its own layout.
     */
    final class CommentAdapter extends ArrayAdapter<CommentItem> {

        public CommentAdapter(Context context, List<PlayerWall> wallList) {
            super(context, -1);

            if (wallList != null && !wallList.isEmpty()) {
                for (PlayerWall wall : new ArrayList<>(wallList)) {
                    add(new CommentItem(wall));
                }
            }
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated and given a holder only when there is no view to recycle;
            // otherwise the holder is read back from the view's tag.
            CommentViewHolder commentViewHolder;

            // Reuse the convertView if we can. Otherwise inflate a new one.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.profile_comment_list_item, parent, false);
                commentViewHolder = new CommentViewHolder(convertView);
                convertView.setTag(commentViewHolder);
            }
            else {
                commentViewHolder = (CommentViewHolder) convertView.getTag();
            }

            CommentItem mailItem = getItem(position);
            Context mContext = parent.getContext();

            // Set the data on the sub-views
            commentViewHolder.wall = mailItem.wall;
            commentViewHolder.posterNameView.setText(commentViewHolder.wall.mPosterUsername);

            // set the html message content
            HtmlTextUtils.setHtmlText(commentViewHolder.messageView, commentViewHolder.wall.mMessage);

            // Fills mFormattedDate from the raw time. This must run before the next line reads it.
            commentViewHolder.wall.setTimeFromRaw();

            // Age is measured against the server clock rather than the device clock, giving text
            // such as "5 minutes ago" relative to server time.
            String timeText = TimeAgoFormatter.formatTimeDifference(mContext,
                    ServerClock.getInstance().getServerTime(),
                    commentViewHolder.wall.mFormattedDate.getTime());

            commentViewHolder.timeView.setText(timeText);

            // Rows with userType 1 get the admin icon and no reply or delete button. Other rows
            // show reply, and show delete per canDeleteComments. Both buttons are set in each
            // branch because rows are recycled and would otherwise keep the previous post's state.
            if(mailItem.wall.userType == 1) {
                commentViewHolder.replyButton.setVisibility(View.INVISIBLE);
                commentViewHolder.deleteButton.setVisibility(View.INVISIBLE);
                commentViewHolder.avatarView.setImageResource(R.drawable.admin_icon);
            } else {
                commentViewHolder.replyButton.setVisibility(View.VISIBLE);
                commentViewHolder.deleteButton.setVisibility(canDeleteComments() ? View.VISIBLE : View.INVISIBLE);
                // The avatar is drawn only for userType 0 once its outfit options have loaded. The
                // notifyDataSetChanged in refreshWallList's onPostExecute rebinds the rows so this
                // branch runs again with the pair set.
                if (mailItem.outfitPair != null && mailItem.wall.userType == 0) {
                    new CCPortraitImage().load(commentViewHolder.wall.mPosterOutfitBaseCacheKey, mailItem.outfit, mailItem.outfitPair.first, mailItem.outfitPair.second, commentViewHolder.wall.mPosterImageBaseCacheKey, commentViewHolder.avatarView);
                }
           }
            return convertView;
        }
    }

    /**
     * Click handler for the block dialog's button, since this activity is passed to
     * BlockPlayerDialog as its listener. The button stays unclickable until a "block_player" error
     * re-enables it. The request blocks the poster of pendingWall, the post whose deletion opened
     * the dialog.
     */
    @Override
    public void onClick(View v) {
        blockButton = (Button) v;
        blockButton.setClickable(false);

        WaitProgressDialog.showDialog(ProfileCommentActivity.this);

        ArrayList<Object> args = new ArrayList<>();
        args.add(pendingWall.mPosterID);

        new Command(new WeakReference<>((Activity) ProfileCommentActivity.this), "block_player", "wall.wall", args, true, null, this);
    }

    /**
     * Some versions of this activity allow users to delete comments - others do not
     */
    protected boolean canDeleteComments() {
        // Default for subclasses to override. Both row creation and getView read this to decide
        // whether the delete button is shown.
        return false;
    }

    /**
     * Called when the posting activity returns a result (e.g. a comment that was
     * just made by the player)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The posting activity returns the new post as JSON under COMMENT. If there is no extra or
        // parsing fails, wall stays null and the list is left unchanged.
        if (data != null) {
            String comment = data.getStringExtra(ProfileCommentPostingActivity.COMMENT);

            if (comment != null) {
                PlayerWall wall = null;
                try {
                    wall = RPGPlusApplication.getObjectMapper().readValue(comment, PlayerWall.class);
                }
                catch (Exception e) {
                }

                if (wall != null) {
                    List<PlayerWall> list = new ArrayList<>();
                    Player player = getPlayer();
                    // The new post is added only when the viewed player is unknown or the post's
                    // mPlayerID matches that player. It goes in front of the existing posts, so it
                    // is shown first.
                    if( player==null || wall.mPlayerID.equals(player.mPlayerID) ) {
                        list.add(wall);
                    }
                    list.addAll(getWallPosts());
                    setWallPosts(list);
                    Toast.makeText(ProfileCommentActivity.this, "Reply sent", Toast.LENGTH_SHORT).show();
                    refreshWallList(list);
                }
            }
        }
    }

    /**
     * Starts a top-level post on the viewed player's own wall. The post button and text field stay
     * disabled until onResume. If getPlayer returns null, nothing launches and the controls stay
     * disabled until the next resume.
     */
    public void onClickPost(View view) {
        if (!replyPending) {
            // we're clicking on the top "post on wall" button', not replying to an existing post
            replyPending = true;
            postButton.setEnabled(false);
            editTextView.setEnabled(false);

            // get this player and start posting activity
            Player player = getPlayer();

            if (player != null) {
                startPostingActivity(player.mPlayerID);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item id 0 is the only item, the "copy" entry added in onCreateContextMenu. Its text
        // comes from lastCopiedText because this callback does not receive the long-pressed view.
        switch(item.getItemId()) {
            case 0:
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setText(lastCopiedText);
                lastCopiedText = "";
                break;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // layout
        setContentView(R.layout.profile_comment_layout);
        // The adapter starts from whatever posts the subclass already holds, so cached posts show
        // before the "load_wall" reply arrives.
        setListAdapter(new CommentAdapter(this, getWallPosts()));
        layoutInflater = getLayoutInflater();
        profileViewFrame = (FrameLayout) findViewById(R.id.profile_view_frame);
        postButton = findViewById(R.id.post_button);
        editTextView = findViewById(R.id.edit_text);

        // get the wall listing
        Player player = getPlayer();
        if (player != null) {
            String playerID = player.mPlayerID;
            // Asks the server for the viewed player's wall; the reply is handled in
            // onCommandSuccess. No request is sent when the player is unknown.
            new Command(new WeakReference<>((Activity) ProfileCommentActivity.this), "load_wall", "wall.wall",
                                      Command.makeParams(playerID), true, null, this);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(Menu.NONE, 0, Menu.NONE, getString(R.string.profile_comment_copy));
        lastCopiedText = String.valueOf(((TextView)v).getText());
    }

    @Override
    public void onCommandError(final CommandResponse response, String errorMessage, String errorTitle) {
        WaitProgressDialog.hideDialog();

        // Only a failed "block_player" request re-enables the block button, so the user can try
        // again.
        if(response != null && "block_player".equals(response.mMethod) && blockButton != null) {
            blockButton.setClickable(true);
        }

        // The server's message is shown when it is non-null and non-empty; otherwise the generic
        // server error text is used.
        if (!TextUtils.isEmpty(errorMessage)) {
            ErrorDialogs.showError(errorMessage, ProfileCommentActivity.this);
        }
        else {
            ErrorDialogs.showError(getString(R.string.generic_server_error), ProfileCommentActivity.this);
        }
    }

    @Override
    public void onCommandSuccess(CommandResponse response) {
        WaitProgressDialog.hideDialog();
        if ("load_wall".equals(response.mMethod)) {
            //
            // show wall posts if we got some
            //
            LoadWallResult wallResult = (LoadWallResult) response.mReturnValue;
            ArrayList<PlayerWall> wallPosts = null;

            // Posts are applied only when the result reports success and carries a list. Otherwise
            // the current list stays as it is.
            if (wallResult != null && wallResult.mSuccess) {
                wallPosts = wallResult.mPosts;
            }

            if (wallPosts != null) {
                setWallPosts(wallPosts);
                refreshWallList(wallPosts);
            }
        }
        else if ("delete_wall_post".equals(response.mMethod)) {
            // Removes the deleted post from both the adapter and the subclass's backing list. The
            // adapter match works through CommentItem equality on the wall.
            CommentAdapter adapter = (CommentAdapter) getListAdapter();
            adapter.remove(new CommentItem(pendingWall));

            List<PlayerWall> posts = getWallPosts();
            posts.remove(pendingWall);
            setWallPosts(posts);

            GameState gameState = GameState.getInstance();

            // Count deleted posts per poster and offer to block repeat posters
            if (pendingWall != null && pendingWall.mPosterID != null && !pendingWall.mPosterID.equals(gameState.player.player.mPlayerID)) {
                String posterID = pendingWall.mPosterID;
                Integer value = gameState.itemCounts.get(posterID);
                Integer count = 1;

                if (value != null) {
                    count = value + 1;
                }

                gameState.itemCounts.put(posterID, count);

                if (count >= 2 && pendingWall.userType == 0) {
                    blockDialog = new BlockPlayerDialog(this, this, pendingWall.mPosterUsername);
                    blockDialog.show();
                }
            }
        }
        else if ("block_player".equals(response.mMethod)) {
            // On a successful block, every post by the blocked poster is removed from
            // GameState.playerWalls. The iterator's own remove is used so the list can shrink
            // while it is being traversed. The list is then redrawn and the dialog dismissed.
            List<PlayerWall> wallList = GameState.getInstance().playerWalls;

            for (Iterator<PlayerWall> i = wallList.iterator(); i.hasNext();) {
                PlayerWall wall = i.next();

                if (wall.mPosterID.equals(pendingWall.mPosterID)) {
                    i.remove();
                }
            }

            refreshWallList(wallList);

            blockDialog.dismiss();
        }
    }

    /**
     * Delete a wall post from list client side and in database
     *
     * @param wall: The post to be deleted
     */
    private void deleteWall(PlayerWall wall) {
        // Sends the post ID and the wall owner's ID. pendingWall is stored before the request so
        // that the success handler knows which post to remove and count.
        WaitProgressDialog.showDialog(ProfileCommentActivity.this);

        List<Object> outfits_params = new ArrayList<>();
        outfits_params.add(wall.mPostID);
        outfits_params.add(wall.mPlayerID);
        pendingWall = wall;
        new Command(new WeakReference<>((Activity) ProfileCommentActivity.this), "delete_wall_post", "wall.wall", (ArrayList) outfits_params, true, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again when the posting activity returns, clearing the pending flag and re-enabling
        // the controls that onClickPost disabled.
        replyPending = false;
        postButton.setEnabled(true);
        editTextView.setEnabled(true);
    }

    private void refreshWallList(final List<PlayerWall> wallPosts) {
        // Rebuilds the adapter from the given posts. Per-add notifications are suppressed, and the
        // single notifyDataSetChanged turns notifications back on. Each rebuild creates fresh
        // CommentItems with null outfit pairs, so avatars are looked up again.
        if (wallPosts != null) {
            // Refill the existing list adapter
            final CommentAdapter listAdapter = (CommentAdapter) getListAdapter();
            listAdapter.setNotifyOnChange(false);
            listAdapter.clear();

            for (PlayerWall wall : wallPosts) {
                listAdapter.add(new CommentItem(wall));
            }

            listAdapter.notifyDataSetChanged();

            //Load the outfit options for this wall's CommentItems from the database.
            final List<CommentItem> items = new ArrayList<>();
            for (int x = 0; x < listAdapter.getCount(); x++) {
                items.add(listAdapter.getItem(x));
            }

            RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                @Override
                protected final void doInBackground(DatabaseAdapter db) {
                    // Reads a copy of the adapter's items taken on the UI thread; items whose lookup
                    // failed keep a null pair and are retried on the next refresh.
                    for (int x = 0; x < items.size(); x++) {
                        CommentItem item = items.get(x);

                        //If the outfit pair for the CommentItem is null and there is an outfit object, obtain the outfit pair and add
                        //it to the CommentItem so it can be used later to load the avatar.
                        if(item.outfitPair == null && item.outfit != null) {
                            PlayerOutfit outfit = item.outfit;
                            // Looks up the body and hair options by the outfit's IDs. The pair is
                            // set only when both are found; otherwise it stays null and no avatar
                            // is drawn for that row.
                            OutfitOption bodyOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(db, outfit.mBody);
                            OutfitOption hairOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(db, outfit.mHair);

                            if(bodyOption != null && hairOption != null)
                                item.outfitPair = new Pair<>(bodyOption, hairOption);
                        }
                    }
                }

                @Override
                protected final void onPostExecute() {
                    super.onPostExecute();

                    // Rebinds the visible rows so getView can draw the avatars whose outfit pairs
                    // were just filled in.
                    listAdapter.notifyDataSetChanged();
                }
            }.executeFor(this);
        }
    }

    public final void showCommentDialog(PlayerWall wall) {
        Player player = getPlayer();

        // The dialog is shown only when the viewed player can be retrieved.
        if (player != null) {
            PlayerCommentDialog dlg = new PlayerCommentDialog(this, wall);
            dlg.show();
        }
    }

    private void startPostingActivity(String posterId) {
        Intent intent = new Intent(ProfileCommentActivity.this, ProfileCommentPostingActivity.class);
        // The postee is the viewed player for a top-level post, or the post's poster for a reply.
        intent.putExtra(ProfileCommentPostingActivity.INTENT_EXTRA_POSTEE_ID, posterId);
        startActivityForResult(intent, REQ_COMMENT);
    }

    /**
     * Get the player whose profile we're currently viewing.
     *
     * @return the player being viewed if it can be retrieved, null otherwise.
     */
    protected abstract Player getPlayer();

    /**
     * Get the list of wall posts associated with the player
     */
    protected abstract List<PlayerWall> getWallPosts();

    /**
     * Set the list of wall posts associated with the player
     */
    protected abstract void setWallPosts(List<PlayerWall> wall);

}
