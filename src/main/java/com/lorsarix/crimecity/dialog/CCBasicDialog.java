package com.lorsarix.crimecity.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the game's dialogs: a dialog with the theme the subclass names.
 */
public class CCBasicDialog extends Dialog {

    public CCBasicDialog(Context context, int theme) {
        super(context, theme);
    }
}
