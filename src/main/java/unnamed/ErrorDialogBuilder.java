/*
 * Dialog builder whose showDialog opens a ScrollableDialog from the title, message, button text
 * and click listener, with no close listener.
 */
package unnamed;

import android.content.Context;

import jp.talveren.rpgplus.common.dialog.builder.GenericDialogBuilder;

public final class ErrorDialogBuilder
extends GenericDialogBuilder {
    public ErrorDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public final void showDialog() {
        // Nothing is shown when messageFallback is already in registeredKeys.
        if (!registeredKeys.contains(this.messageFallback)) {
            GenericDialogBuilder.ScrollableDialog scrollableDialog = new GenericDialogBuilder.ScrollableDialog(this.context, this.title, this.message, this.buttonText, this.clickListener);
            scrollableDialog.show();
            return;
        }
    }
}
