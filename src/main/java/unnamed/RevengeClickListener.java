package unnamed;

import android.view.View;

final class RevengeClickListener implements View.OnClickListener {

    final HateActions fragment;

    RevengeClickListener(HateActions hateactions) {
        super();
        fragment = hateactions;
    }

    @Override
    public final void onClick(View view) {
        // This listener is bound to one action type and always sends REVENGE.
        HateActions.performAction(fragment, HateActions.ActionType.REVENGE);
    }
}
