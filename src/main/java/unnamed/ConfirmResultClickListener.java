/*
 * Handles a confirm dialog's buttons: the negative button only dismisses it, while the positive
 * one finishes the given activity with result code 1005 and a type extra of 15.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

public final class ConfirmResultClickListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Any other button value matches neither case, so nothing happens.
        switch (i)
        {
        case -2: 
            dialoginterface.dismiss();
            return;

        case -1: 
            Intent intent = new Intent();
            intent.putExtra("jp.talveren.rpgplus.extras.type", 15);
            activity.setResult(1005, intent);
            activity.finish();
            dialoginterface.dismiss();
            return;
        }
    }

    private final Activity activity;

    public ConfirmResultClickListener(Activity activity1)
    {
        super();
        activity = activity1;
    }
}
