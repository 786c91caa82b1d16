/*
 * Shows the alliance city startup dialog with a city image and a go-to button that always opens
 * the guild activity, whatever the player's membership. Membership only picks the button label.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.game.activities.CCGuildActivity;

public final class AllianceCityStartupDialog extends BaseDialog {

    public AllianceCityStartupDialog(final Context context) {
        super(context, R.style.Theme_Translucent);
        setContentView(R.layout.alliance_city_startup_dialog);

        final boolean isInAlliance = GameState.getInstance().hasGuildMembers();

        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismiss();
            }
        });

        Button goToButton = (Button) findViewById(R.id.alliance_city_popup_goto_button);
        goToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The dialog stays open after launching the guild activity; only the close button
                // dismisses it.
                Intent intent = new Intent(context, CCGuildActivity.class);
                context.startActivity(intent);
            }
        });

        RPGPlusAsyncImageView image = (RPGPlusAsyncImageView) findViewById(R.id.alliance_city_popup_city_asyncimageview);
        // Always passes 0 to allianceCityPath, so the image does not depend on the player's guild.
        image.loadPath(ImagePaths.allianceCityPath(0));

        goToButton.setText(isInAlliance ? R.string.alliance_city_lets_go : R.string.alliance_city_find_aliance);

    }

}
