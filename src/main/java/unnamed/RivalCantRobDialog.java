/*
 * Shows ActionFailedDialog's shared rival layout for the "can't rob" case, setting the rob title
 * and message.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.dialog.rival.ActionFailedDialog;

public final class RivalCantRobDialog extends ActionFailedDialog {

    public RivalCantRobDialog(final Context context, final MapObject mapObject) {
        super(context, mapObject);

        final TextView title = (TextView)this.findViewById(R.id.rival_cant_attack_popup_title_textview);
        final TextView message = (TextView)this.findViewById(R.id.rival_cant_attack_popup_message_textview);
        final View rob = this.findViewById(R.id.rival_cant_rob_image);
        final View attack = this.findViewById(R.id.rival_cant_attack_image);

        title.setText(R.string.rivals_cant_rob_title);
        message.setText(R.string.rivals_cant_rob_message);
        // Mirrors RivalCantAttackDialog on the same view ids, with the rob image visible and the
        // attack image gone.
        rob.setVisibility(View.VISIBLE);
        attack.setVisibility(View.GONE);
    }
}
