/*
 * Handles the server reply to committing hero equipment changes. On success it ends the equip
 * session, closes the wait dialog and runs the continuation callback. On error it offers a
 * retry/cancel dialog. Retry reopens the wait dialog and commits again with this same handler, so
 * it loops until a success or a cancel. Cancel ends the session with true and also continues.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.common.callbacks.Callback;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

public final class EquipCommandCallback implements CommandProtocol {

    final Callback callback;
    /**
     * Held weakly so a pending command does not keep the activity alive.
     */
    private final WeakReference<Activity> activityRef;

    public EquipCommandCallback(Activity activity, Callback continueCallback) {
        callback = continueCallback;
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onCommandError(CommandResponse commandResponse, String errorMessage, String title) {
        // The wait dialog is closed first, since an error can arrive while the progress dialog is
        // up.
        WaitProgressDialog.hideDialog();

        final Activity activity = activityRef.get();

        // If the activity is gone or finishing, no dialog appears and the continuation callback is
        // not run on this path.
        if (activity != null && !activity.isFinishing()) {
            String dialogTitle = activity.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hero_equip_retry_title"));
            String message = activity.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hero_equip_retry_message"));
            String okay = activity.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hero_equip_retry_retry_btn"));
            String cancel = activity.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hero_equip_retry_cancel_btn"));

            GenericYesNoDialog.Builder winLossDialogBuilder = new GenericYesNoDialog.Builder(activity);
            winLossDialogBuilder.title = dialogTitle;
            winLossDialogBuilder.message = message;
            winLossDialogBuilder.okayText = okay;
            winLossDialogBuilder.negText = cancel;
            winLossDialogBuilder.okayListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WaitProgressDialog.showDialog(activity);
                    // Passing this handler again routes the retried commit's result back through
                    // the same success and error logic.
                    HeroEquipHelper.getHeroEquipment().commitChanges(activity, EquipCommandCallback.this);
                }
            };
            winLossDialogBuilder.negListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HeroEquipHelper.getHeroEquipment().endEquip(true);
                    callback.onCallback();
                }
            };

            winLossDialogBuilder.build().show();
        }
    }

    @Override
    public final void onCommandSuccess(CommandResponse commandResponse) {
        // Success ends equip with false, while the cancel path above passes true. The callback
        // runs only after the dialog is hidden.
        HeroEquipHelper.getHeroEquipment().endEquip(false);
        WaitProgressDialog.hideDialog();
        callback.onCallback();
    }
}
