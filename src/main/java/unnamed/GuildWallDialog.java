/*
 * Shows one guild wall post with the poster's name, avatar, message and time. Text fields are set
 * directly in the constructor. The avatar needs the body and hair outfit options, so a database
 * task loads both in the background and then draws the portrait into posterAvatar. The close and
 * cancel buttons both dismiss the dialog.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.GuildWall;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.game.datamodel.CCPortraitImage;

public final class GuildWallDialog extends UncrashableDialog implements View.OnClickListener {
    private final TextView posterNameView;
    final RPGPlusAsyncImageView posterAvatar;
    private final TextView messageView;
    private final TextView timeView;

    public GuildWallDialog(Context context, final GuildWall wall) {
        super(context, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent"));
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "faction_chat_dialog"));
        this.posterNameView = (TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,
                "poster_name_textview"));
        this.posterAvatar = (RPGPlusAsyncImageView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,
                "poster_avatar_imageview"));
        this.messageView = (TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,
                "posted_message_textview"));
        this.timeView = (TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,
                "posted_time_textview"));
        // All three text views use the same loaded typeface.
        this.posterNameView.setTypeface(FontUtils.loadTypeface("vonnes"));
        this.messageView.setTypeface(FontUtils.loadTypeface("vonnes"));
        this.timeView.setTypeface(FontUtils.loadTypeface("vonnes"));
        this.posterNameView.setText(wall.mPosterUsername);
        // Built from the poster's outfit key. It supplies the body and hair ids that the task
        // looks up and is passed on to the portrait loader.
        final PlayerOutfit outfit = new PlayerOutfit(wall.mPosterOutfitBaseCacheKey);
        Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()).new DatabaseTask() {
            OutfitOption bodyOption;
            OutfitOption hairOption;

            @Override
            protected void doInBackground(DatabaseAdapter databaseAdapter) {
                this.bodyOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(databaseAdapter,
                        outfit.mBody);
                this.hairOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(databaseAdapter,
                        outfit.mHair);
            }

            @Override
            protected void onPostExecute() {
                // The portrait is drawn only after both outfit options have been fetched. The text
                // fields are already filled by then.
                new CCPortraitImage().load(wall.mPosterOutfitBaseCacheKey, outfit, this.bodyOption, this.hairOption,
                        wall.mPosterImageBaseCacheKey, posterAvatar);
            }
        }.executeFor(this.getContext());
        this.messageView.setText(wall.mMessage);
        // setTimeFromRaw is called on the wall before mTimeCreated is read for display, so keep
        // this order.
        wall.setTimeFromRaw();
        this.timeView.setText(wall.mTimeCreated.toString());
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"))
                .setOnClickListener(this);
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "cancel_button")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every view that uses this listener, close or cancel, just dismisses.
        this.dismiss();
    }
}
