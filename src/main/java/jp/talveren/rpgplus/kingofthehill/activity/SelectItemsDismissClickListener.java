package jp.talveren.rpgplus.kingofthehill.activity;

import android.view.View;

/**
 * Closes the dialog on click.
 */
final class SelectItemsDismissClickListener
                                     implements View.OnClickListener {

    final SelectItemsDialogFragment          fragment;

    SelectItemsDismissClickListener(final SelectItemsDialogFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        // The state-loss variant avoids an exception if the click arrives after state has been
        // saved.
        this.fragment.dismissAllowingStateLoss();
    }
}
