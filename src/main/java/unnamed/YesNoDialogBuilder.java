/*
 * Dialog builder whose showDialog opens a ServerErrorDialog with the title, message, extra text,
 * button text and click listener; WarningDialogBuilder overrides this with a different dialog.
 */
package unnamed;

import android.content.Context;

import jp.talveren.rpgplus.common.dialog.builder.GenericDialogBuilder;

public class YesNoDialogBuilder
extends GenericDialogBuilder {
    public YesNoDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public void showDialog() {
        // Skipped entirely when messageFallback is already in registeredKeys.
        if (!registeredKeys.contains(this.messageFallback)) {
            GenericDialogBuilder.ServerErrorDialog serverErrorDialog = new GenericDialogBuilder.ServerErrorDialog(this.context, this.title, this.message, this.extraText, this.buttonText, this.clickListener);
            serverErrorDialog.show();
            return;
        }
    }
}
