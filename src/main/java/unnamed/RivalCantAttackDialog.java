/*
 * Reuses ActionFailedDialog's shared rival layout for the "can't fight" case. The three public
 * constructors all pass either an activity or a map object, never both, to one private constructor
 * that sets the text and images.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.dialog.rival.ActionFailedDialog;

/**
 * Dialog telling the player that the rival can't be fought. If an activity is given, it is
 * finished when the dialog is dismissed.
 */
public final class RivalCantAttackDialog extends ActionFailedDialog {

    private final Activity activity;

    public RivalCantAttackDialog(final Context context) {
        this(context, null, null);
    }

    public RivalCantAttackDialog(final Context context, final Activity activity) {
        this(context, activity, null);
    }

    public RivalCantAttackDialog(final Context context, final MapObject mapObject) {
        this(context, null, mapObject);
    }

    /**
     * activity and mapObject may each be null.
     */
    private RivalCantAttackDialog(final Context context, final Activity activity, final MapObject mapObject) {
        super(context, mapObject);
        this.activity = activity;

        final TextView title = (TextView)this.findViewById(R.id.rival_cant_attack_popup_title_textview);
        final TextView message = (TextView)this.findViewById(R.id.rival_cant_attack_popup_message_textview);
        final View rob = this.findViewById(R.id.rival_cant_rob_image);
        final View attack = this.findViewById(R.id.rival_cant_attack_image);

        // On the shared layout, the attack image shows and the rob image is hidden;
        // RivalCantRobDialog does the reverse.
        title.setText(R.string.rivals_cant_fight_title);
        message.setText(R.string.rivals_cant_fight_message);
        rob.setVisibility(View.GONE);
        attack.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        // The dialog is dismissed first, then the given activity is finished; without an activity,
        // only the dialog closes.
        super.dismiss();

        if (this.activity != null) {
            this.activity.finish();
        }
    }
}
