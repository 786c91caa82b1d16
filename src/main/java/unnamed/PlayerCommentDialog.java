package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.PlayerWall;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.game.datamodel.CCPortraitImage;

/**
 * Dialog for viewing player wall comments.
 */
public final class PlayerCommentDialog extends UncrashableDialog implements View.OnClickListener {

    /**
     * The avatar used by the player who posted the comment.
     */
    final RPGPlusAsyncImageView avatarView;

    /**
     * The posted message.
     */
    private final TextView messageView;

    /**
     * The name of the poster.
     */
    private final TextView posterNameView;

    /**
     * The time the comment was posted.
     */
    private final TextView timeView;

    /**
     * Set up the dialog contents and register button click listeners.
     */
    public PlayerCommentDialog(Context context, PlayerWall comment) {
    	// The dialog takes the comment to display and uses its poster name, outfit, message, date
    	// and user type.
    	super(context, R.style.Theme_Translucent);
    	
        setContentView(R.layout.profile_comment_dialog);
        
        this.posterNameView = (TextView) findViewById(R.id.poster_name_textview);
        this.avatarView = (RPGPlusAsyncImageView) findViewById(R.id.poster_avatar_imageview);
        this.messageView = (TextView) findViewById(R.id.posted_message_textview);
        this.timeView = (TextView) findViewById(R.id.posted_time_textview);

        this.posterNameView.setTypeface(FontUtils.loadTypeface("vonnes"));
        this.messageView.setTypeface(FontUtils.loadTypeface("vonnes"));
        this.timeView.setTypeface(FontUtils.loadTypeface("vonnes"));

        //store the sender's name
        this.posterNameView.setText(comment.mPosterUsername);

        //store the sender's avatar
        final PlayerOutfit outfit = new PlayerOutfit(comment.mPosterOutfitBaseCacheKey);
        // Outfit options are looked up in the database on a background thread; the portrait is
        // built afterwards on the UI thread.
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {

            OutfitOption bodyOption;
            OutfitOption hairOption;

            @Override
            protected void doInBackground(DatabaseAdapter db) {
                bodyOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(db, outfit.mBody);
                hairOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(db, outfit.mHair);
            }

            @Override
            protected void onPostExecute() {
                // Only comments from user type 0 get a generated portrait; user type 1 shows the
                // admin icon set below.
                if (comment.userType == 0) {
                    new CCPortraitImage().load(comment.mPosterOutfitBaseCacheKey, outfit, bodyOption, hairOption, comment.mPosterImageBaseCacheKey, PlayerCommentDialog.this.avatarView);
                }
            }
        }.executeFor(getContext());

        //display the message that was sent
        HtmlTextUtils.setHtmlText(this.messageView, comment.mMessage);
        //compose the time posted;
        comment.setTimeFromRaw();
        // The posted time is shown relative to the store's current time.
        this.timeView.setText(TimeAgoFormatter.formatTimeDifference(context, Game.getStore().getCurrentTime(), comment.mFormattedDate.getTime()));

        // If the comment is from the admin, show the admin icon
        if(comment.userType == 1) {
            // This is set right away, and the background task does not overwrite it for type 1,
            // because that task only loads a portrait for type 0.
            this.avatarView.setImageResource(R.drawable.admin_icon);
        }

        // Set up the click listeners
        findViewById(R.id.close_button).setOnClickListener(this);
        // Both close and cancel just dismiss through onClick.
        findViewById(R.id.cancel_button).setOnClickListener(this);
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View v) {
        dismiss();
    }

}
