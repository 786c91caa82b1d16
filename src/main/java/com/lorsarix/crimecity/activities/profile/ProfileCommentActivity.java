/*
 * Shows a player's profile header and their wall of posts, with actions to reply, delete, copy and
 * post. Subclasses supply the player, any posts already held locally and whether the wall is the
 * viewer's own. onResume fills the header and list from those, then sends a load_wall command
 * whose callback replaces the list with the server's posts. Each row's ViewHolder sends reply
 * clicks to the posting activity and delete clicks to deleteWallPost, whose callback removes the
 * post from the adapter and, on the viewer's own wall, from the shared CCGameInformation post
 * list. Long-pressing a message stores its text for the Copy context menu item.
 */
package com.lorsarix.crimecity.activities.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCListActivity;
import com.lorsarix.crimecity.activities.avatarcreator.AvatarCreatorActivity;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.CCPlayer;
import com.lorsarix.crimecity.datamodel.CCPlayerWall;
import com.lorsarix.crimecity.datamodel.CCPortraitImage;
import com.lorsarix.crimecity.datamodel.LoadWallResult;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.dialog.WaitDialog;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.ui.ErrorAlert;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.ui.widget.FilteredOnClickListener;
import com.lorsarix.crimecity.util.MafiaCodeUtil;

import java.util.ArrayList;

public abstract class ProfileCommentActivity extends CCListActivity {

    /**
     * Recreated on every resume and dropped on every pause, so it is null between onPause and the
     * next onResume.
     */
    private ProfileView mProfileView;
    private FrameLayout mProfileContainer;
    private LayoutInflater mLayoutInflater;
    /**
     * Text of the message whose context menu was last opened; set in onCreateContextMenu and read
     * when Copy is chosen.
     */
    private String mMessageCopied;
    /**
     * Post from the most recent deleteWallPost call, read by the delete callback to know which row
     * to remove; a second delete before the first answer replaces it.
     */
    private CCPlayerWall mCurrentPost;
    /**
     * view holder for a single wall post row
     */
    private class ViewHolder implements View.OnClickListener {
        private TextView mPosterName;
        private AsyncImageView mPosterAvatar;
        private TextView mMessage;
        private TextView mPostedTime;
        /**
         * Post currently bound to this row; rows are recycled, so it changes on each setData and
         * the buttons always act on the latest one.
         */
        private CCPlayerWall mPost;
        private Button mReplyButton;
        private ImageView mDeleteButton;

        public ViewHolder(View view) {
            // find views
            mPosterName = (TextView) view.findViewById(R.id.poster_name_textview);
            mPosterAvatar = (AsyncImageView) view.findViewById(R.id.poster_avatar_imageview);
            mMessage = (TextView) view.findViewById(R.id.posted_message_textview);
            mPostedTime = (TextView) view.findViewById(R.id.posted_time_textview);

            mPosterName.setTypeface(FontManager.getVonnesFont());
            mMessage.setTypeface(FontManager.getVonnesFont());
            mPostedTime.setTypeface(FontManager.getVonnesFont());

            mReplyButton = (Button) view.findViewById(R.id.reply_button);
            mReplyButton.setOnClickListener(this);
            mDeleteButton = (ImageView) view.findViewById(R.id.post_delete_imageview);
            mDeleteButton.setOnClickListener(this);
            // Visibility is set once when the row is built, since isMyWall gives the same answer
            // for every row of this activity.
            mDeleteButton.setVisibility( (isMyWall()?View.VISIBLE:View.GONE));

            // Makes a long press on the message open the activity's context menu, where
            // onCreateContextMenu receives this text view.
            registerForContextMenu(mMessage);
        }

        public void setData(CCPlayerWall post) {
            mPost = post;
            mPosterName.setText(post.mPosterUsername);
            // The avatar is built from the poster's outfit and image cache keys and loaded into
            // the row's AsyncImageView.
            new CCPortraitImage().loadPortraitFromOutfit(post.mPosterOutfitBaseCacheKey, post.mPosterImageBaseCacheKey,
                    mPosterAvatar);
            mMessage.setText(post.mMessage);
            mPostedTime.setText(post.mTimeCreated);
        }

        /**
         * handles the reply and delete buttons of a post
         */
        @Override
        public void onClick(View v) {
            if (v.equals(mReplyButton)) {
                // Reply opens the posting screen addressed to the poster, so the reply goes on the
                // poster's wall rather than on the one being viewed.
                showPostingView(mPost.mPosterID);
            } else if (v.equals(mDeleteButton)) {
                deleteWallPost(mPost);
            }
        }
    }

    /**
     * list adapter for the wall posts
     */
    private class ListAdapter extends ArrayAdapter<CCPlayerWall> {

        public ListAdapter(Context context) {
            // The resource id -1 is never used because getView below inflates its own layout and
            // does not call the superclass.
            super(context, -1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Only a new row inflates a layout and builds a ViewHolder; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.profile_comment_list_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // populate values
            viewHolder.setData(getItem(position));

            return convertView;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_comment_layout);
        // The adapter starts empty; it is filled in onResume by populateViews and then by the
        // load_wall callback.
        setListAdapter(new ListAdapter(this));

        mLayoutInflater = getLayoutInflater();
        mProfileContainer= (FrameLayout) findViewById(R.id.profile_view_frame);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // A fresh ProfileView is inflated on each resume and put at index 0, the first child the
        // FrameLayout draws, so it sits beneath the container's other children; onPause removes it
        // again, so views do not pile up over repeated resumes.
        mProfileView = (ProfileView) mLayoutInflater.inflate(R.layout.profile_view_renderer, null);
        mProfileContainer.addView(mProfileView, 0);
        
        // The header and locally held posts are shown first, so the screen is filled before the
        // server answers.
        populateViews();
        // populate wall post

        CCPlayer player = getPlayer();
        if (player != null) {
            // Without a player neither the header nor the wall request runs, and the list stays as
            // it was.
            loadWall(player.mPlayerID);
        }
        if(mProfileView != null) {
            mProfileView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        if (mProfileView != null) {
            mProfileView.onPause();
            mProfileContainer.removeView(mProfileView);
            mProfileView = null;
        }
    }
    
    /**
     * Defaults to false, which hides delete buttons and keeps server results out of
     * CCGameInformation.mWallPosts; a subclass that overrides it changes both.
     */
    protected boolean isMyWall() {
        return false;
    }

    /**
     * to be overridden by subclass to provide the player to be displayed
     * 
     * @return the player whose wall is displayed
     */
    protected abstract CCPlayer getPlayer();

    /**
     * Posts already held locally for the player; if this returns null, populateList leaves the
     * list unchanged.
     */
    protected abstract ArrayList<CCPlayerWall> getWallPosts();

    protected void populateViews() {

        CCPlayer player = getPlayer();
        if (player != null) {
            TextView name = (TextView) findViewById(R.id.name_textview);
            name.setText(player.mUsername);
            final TextView code = (TextView) findViewById(R.id.code_textview);
            code.setText(getString(R.string.profile_user_info_tv_code, MafiaCodeUtil.formatCode(player.mFriendID)));
            final TextView level = (TextView) findViewById(R.id.level_textview);
            level.setText(String.valueOf(player.getLevel()));

            View customizeButton = findViewById(R.id.customize_button);
            customizeButton.setOnClickListener(new FilteredOnClickListener(5000,new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    onClickCustomize(v);
                }
            }));
            populateList(getWallPosts());
        }
    }

    /**
     * Replaces the adapter contents with posts: null leaves the list untouched, and an empty list
     * clears it.
     */
    private void populateList(ArrayList<CCPlayerWall> posts) {
        if (posts != null) {
            ListAdapter listAdapter = (ListAdapter) getListAdapter();
            // With per-add notifications off, the clear and the adds are batched into the single
            // notifyDataSetChanged below. In ArrayAdapter that call also turns automatic
            // notifications back on, so later remove calls refresh the list by themselves.
            listAdapter.setNotifyOnChange(false);
            listAdapter.clear();
            // populate listview
            for (CCPlayerWall post : posts) {
                listAdapter.add(post);
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    protected void loadWall(String playerID) {
        // Asks the wall.wall service for the player's posts, with the player ID as the only
        // parameter; the answer goes to mWallLoadProtocol.
        new CCCommand("load_wall",
                "wall.wall",
                CCCommand.makeParams(playerID), true, null, mWallLoadProtocol); // this is the callback object
    }

    protected void deleteWallPost(CCPlayerWall post) {
        // The wait dialog stays up until one of the two branches of mWallDeletePostProtocol closes
        // it.
        WaitDialog.show(ProfileCommentActivity.this);

        ArrayList<Object> paramList = new ArrayList<Object>();

        // Parameter order is the post ID, then the ID of the player who owns the post.
        paramList.add(post.mPostID);
        paramList.add(post.mPlayerID);
        mCurrentPost = post;
        // create the command
        new CCCommand("delete_wall_post",
                "wall.wall",
                paramList, true, null, mWallDeletePostProtocol); // this is the callback object
    }

    private CommandProtocol mWallLoadProtocol = new CommandProtocol() {

        // method to call if we have an error in the response
        public void onCommandError(CCCommandResponse response, String errorMessage, String errorTitle) {
            // An empty message shows no alert, so a failed load leaves the list as it was and
            // tells the user nothing.
            if (!"".equals(errorMessage))
                ErrorAlert.displayGenericError(errorMessage, ProfileCommentActivity.this);
        }

        public void onCommandSuccess(CCCommandResponse response) {
            // parse the load wall result
            ArrayList<CCPlayerWall> posts = parseLoadWallResult(response);
            // Null means the response held no LoadWallResult or its success flag was false; the
            // list is then kept as it was.
            if (posts != null) {
                populateList(posts);
                if(isMyWall()) {
                    // On the viewer's own wall, the shared post list is replaced by the fresh
                    // server list.
                    CCGameInformation.getInstance().mWallPosts = posts;
                }
            }
        }
    };

    private CommandProtocol mWallDeletePostProtocol = new CommandProtocol() {

        // method to call if we have an error in the response
        public void onCommandError(CCCommandResponse response, String errorMessage, String errorTitle) {
            // The dialog is closed before either alert; unlike loading, an empty message falls
            // back to the generic server error text.
            WaitDialog.close();
            if (!"".equals(errorMessage))
                ErrorAlert.displayGenericError(errorMessage, ProfileCommentActivity.this);
            else
                ErrorAlert.displayGenericError(getString(R.string.generic_server_error), ProfileCommentActivity.this);
        }

        public void onCommandSuccess(CCCommandResponse response) {             
            WaitDialog.close();
            ((ListAdapter)getListAdapter()).remove(mCurrentPost);
            if(isMyWall()) {                
                // Keeps the shared list in step with the adapter when the wall is the viewer's
                // own.
                CCGameInformation.getInstance().mWallPosts.remove(mCurrentPost);
            }
        }
    };

    private ArrayList<CCPlayerWall> parseLoadWallResult(CCCommandResponse response) {
        LoadWallResult loadResult = (LoadWallResult) response.mReturnValue;
        // Example: a LoadWallResult with mSuccess false yields null even if it carries posts.
        return ((loadResult!=null)&&(loadResult.mSuccess)?loadResult.mPosts:null);
    }

    protected void toggleViews(boolean visible){
        // GONE hides the customize button and also frees the space it takes in the layout.
        int visibility = visible?View.VISIBLE:View.GONE;
        Button customize = (Button)findViewById(R.id.customize_button);
        customize.setVisibility(visibility);
    }
    
    private void showPostingView(String posteeID) {
        Intent intent = new Intent(this, ProfileCommentPostingActivity.class);
        // The postee ID is the wall owner that ProfileCommentPostingActivity sends with the post.
        intent.putExtra(ProfileCommentPostingActivity.INTENT_EXTRA_POSTEE_ID, posteeID);
        startActivity(intent);
    }

    public void onClickPost(View view) {
        CCPlayer player = getPlayer();
        if(player!=null) {
            // Posting from the header targets the displayed player's own wall.
            showPostingView(player.mPlayerID);            
        }
    }

    public void onClickCustomize(View view) {
        Intent intent = new Intent(this, AvatarCreatorActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Group 0, item ID 0, order 0; onContextItemSelected treats item ID 0 as Copy.
        menu.add(0, 0, 0, "Copy");
        // In this class only message text views are registered for context menus, so the cast
        // holds. The text is captured now because onContextItemSelected does not receive the view.
        TextView messageTextview = (TextView)v;
        mMessageCopied = String.valueOf(messageTextview.getText());
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        if (item.getItemId() == 0) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(mMessageCopied);

            // reset
            mMessageCopied = "";
        }
        // Returns true for every item, marking the selection as handled, including IDs other than
        // 0.
        return true;
    }
}
