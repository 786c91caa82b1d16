package unnamed;

import android.view.View;

final class TargetAttackClickListener implements View.OnClickListener {

    final HateActions this$0;

    TargetAttackClickListener(HateActions hateactions) {
        super();
        this$0 = hateactions;
    }

    @Override
    public final void onClick(View view) {
        // The target is read at click time, so the current one is used, not the one at
        // construction.
        HateActions.performTargetAction(this$0, this$0.target);
    }
}
