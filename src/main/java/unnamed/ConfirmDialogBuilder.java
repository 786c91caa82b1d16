/*
 * Dialog builder whose showDialog opens a CloseDialog built from the title, message, button text,
 * click listener and close listener held by GenericDialogBuilder.
 */
package unnamed;

import android.content.Context;

import jp.talveren.rpgplus.common.dialog.builder.GenericDialogBuilder;

public final class ConfirmDialogBuilder
extends GenericDialogBuilder {
    public ConfirmDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public final void showDialog() {
        // Nothing is shown when messageFallback is already in registeredKeys.
        if (!registeredKeys.contains(this.messageFallback)) {
            GenericDialogBuilder.CloseDialog closeDialog = new GenericDialogBuilder.CloseDialog(this.context, this.title, this.message, this.buttonText, this.clickListener, this.closeListener);
            closeDialog.show();
            return;
        }
    }
}
