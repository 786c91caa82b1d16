/*
 * Dialog builder whose showDialog opens an OkayDialog from the builder's title, message, button
 * text and click listener, unless messageFallback is already in registeredKeys.
 */
package unnamed;

import android.content.Context;

import jp.talveren.rpgplus.common.dialog.builder.GenericDialogBuilder;

public final class InfoDialogBuilder
extends GenericDialogBuilder {
    public InfoDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public final void showDialog() {
    	if (!registeredKeys.contains(this.messageFallback)) {
            new GenericDialogBuilder.OkayDialog(this.context, this.title, this.message, this.buttonText, this.clickListener).show();
            return;
        }
    }
}
