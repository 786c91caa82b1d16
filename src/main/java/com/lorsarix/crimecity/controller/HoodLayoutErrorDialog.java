/*
 * Modal dialog, dimmed behind, built from the hood error layout; its only registered click, the
 * okay button, dismisses it.
 */
package com.lorsarix.crimecity.controller;

import android.content.Context;
import android.view.View;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.dialog.DialogView;

public class HoodLayoutErrorDialog extends DialogView implements View.OnClickListener
{
    public HoodLayoutErrorDialog(final Context context){
        super(R.layout.hood_error_dialog, R.style.Theme_Translucent_Dim, context, Flag.MODAL, Flag.DIM_BEHIND);

        // Register IDs that need listeners
        registerOnClick(new int[]
            { R.id.okay_button });
    }

    @Override
    public void onClick(View v)
    {
        dismiss();
    }
}
