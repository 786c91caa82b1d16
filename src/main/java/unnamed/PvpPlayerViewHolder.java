/*
 * Looks up one player panel's views once and fills them from a PvpPlayerSide on each bind. Text
 * fields are set directly. The portrait needs outfit options read from the database on a
 * background task before it can be drawn into icon.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.game.datamodel.CCPortraitImage;

/**
 * Simple View Holder for both sides of the PVP interface
 *
 */
public final class PvpPlayerViewHolder {

    final RPGPlusAsyncImageView icon;
    private final View rootView;
    private final TextView levelText;
    private final TextView nameText;
    private final TextView sizeText;
    private final ImageView attdefImage;
    private final TextView attdefValue;

    public PvpPlayerViewHolder(View rootView) {
        this.rootView = rootView;
        icon = (RPGPlusAsyncImageView) rootView.findViewById(R.id.player_icon);
        levelText = (TextView) rootView.findViewById(R.id.player_level);
        nameText = (TextView) rootView.findViewById(R.id.player_name);
        sizeText = (TextView) rootView.findViewById(R.id.mafia_size_text);
        attdefImage = (ImageView) rootView.findViewById(R.id.mafia_attdef_image);
        attdefValue = (TextView) rootView.findViewById(R.id.mafia_attdef_value);
    }

    /**
     * The icon follows the side's role; the mafia size is shown abbreviated and the mafia power as
     * a full count.
     */
    public final void bind(Activity activity, final PvpPlayerSide side) {
        if (side.isAttacker) {
            attdefImage.setImageResource(R.drawable.icon_mafia_atk);
        } else {
            attdefImage.setImageResource(R.drawable.icon_mafia_def);
        }

        ViewUtils2.setText(nameText, side.player.mUsername);
        ViewUtils2.setText(levelText, String.valueOf(side.player.mLevel));
        ViewUtils2.setText(sizeText, TextFormatUtils.formatAbbreviated(side.mafiaSize, true));
        ViewUtils2.setText(attdefValue, TextFormatUtils.formatCount(side.mafiaPower));

        // The outfit is parsed from the player's outfit cache key and is shared by the background
        // lookup and the portrait load.
        final PlayerOutfit outfit = new PlayerOutfit(side.player.mOutfitBaseCacheKey);
        // Each bind creates its own task, so the two option fields belong to that call alone. They
        // are written in doInBackground and read only in onPostExecute, after both lookups have
        // finished.
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {

            private OutfitOption bodyOption;
            private OutfitOption hairOption;

            @Override
            protected void doInBackground(DatabaseAdapter databaseAdapter) {
                bodyOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(databaseAdapter, outfit.mBody);
                hairOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(databaseAdapter, outfit.mHair);
            }

            @Override
            protected void onPostExecute() {
                // Draws the portrait into icon from the outfit, the two looked-up options and the
                // player's image cache key.
                new CCPortraitImage().load(side.player.mOutfitBaseCacheKey, outfit, bodyOption, hairOption, side.player.mImageBaseCacheKey, icon);
            }
        }.executeFor(activity);
    }

    /**
     * Sets the background of the whole panel root, not of a single child view.
     */
    public final void setBackgroundRes(int resId) {
        rootView.setBackgroundResource(resId);
    }
}
