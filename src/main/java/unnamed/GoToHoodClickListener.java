package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Answer to "not in your hood" in the store: cancel only closes the dialog; "go to hood" closes the
 * store with result type 15, which sends the map to the player's hood.
 */
public final class GoToHoodClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public GoToHoodClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                Intent resultIntent = new Intent();
                resultIntent.putExtra("jp.talveren.rpgplus.extras.type", 15);
                activity.setResult(1005, resultIntent);
                dialog.dismiss();
                activity.finish();
                break;
        }
    }
}
