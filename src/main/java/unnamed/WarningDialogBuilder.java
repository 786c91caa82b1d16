/*
 * YesNoDialogBuilder variant whose showDialog opens a MapReturnDialog instead, passing the same
 * title, message, extra text, button text and click listener.
 */
package unnamed;

import android.content.Context;

import jp.talveren.rpgplus.common.dialog.builder.GenericDialogBuilder;

public class WarningDialogBuilder
extends YesNoDialogBuilder {
    public WarningDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public void showDialog() {
        // Nothing is shown when messageFallback is already in registeredKeys.
        if (!registeredKeys.contains(this.messageFallback)) {
            GenericDialogBuilder.MapReturnDialog mapReturnDialog = new GenericDialogBuilder.MapReturnDialog(this.context, this.title, this.message, this.extraText, this.buttonText, this.clickListener);
            mapReturnDialog.show();
            return;
        }
    }
}
