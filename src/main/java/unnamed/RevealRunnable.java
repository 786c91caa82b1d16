package unnamed;

import android.view.Gravity;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.avatarcreator.AvatarCreatorActivity;

/**
 * Posted shortly after the avatar creator is set up: centres its title.
 */
public final class RevealRunnable implements Runnable {
    private final AvatarCreatorActivity activity;

    public RevealRunnable(AvatarCreatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ((TextView) this.activity.findViewById(R.id.title_textview)).setGravity(Gravity.CENTER_HORIZONTAL);
    }
}
