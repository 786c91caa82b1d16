package unnamed;

import android.view.View;

final class TargetAttackClickListener implements View.OnClickListener {

    final HateActions fragment;

    TargetAttackClickListener(HateActions hateactions) {
        super();
        fragment = hateactions;
    }

    @Override
    public final void onClick(View view) {
        // The target is read at click time, so the current one is used, not the one at
        // construction.
        HateActions.performTargetAction(fragment, fragment.target);
    }
}
