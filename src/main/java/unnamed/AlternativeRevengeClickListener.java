package unnamed;

import android.view.View;

final class AlternativeRevengeClickListener implements View.OnClickListener {

    final HateActions fragment;

    AlternativeRevengeClickListener(HateActions hateactions) {
        super();
        fragment = hateactions;
    }

    @Override
    public final void onClick(View view) {
        // This listener is bound to one action type and always sends ALTERNATIVE_REVENGE.
        HateActions.performAction(fragment, HateActions.ActionType.ALTERNATIVE_REVENGE);
    }
}
