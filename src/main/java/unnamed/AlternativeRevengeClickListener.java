package unnamed;

import android.view.View;

final class AlternativeRevengeClickListener implements View.OnClickListener {

    final HateActions this$0;

    AlternativeRevengeClickListener(HateActions hateactions) {
        super();
        this$0 = hateactions;
    }

    @Override
    public final void onClick(View view) {
        // This listener is bound to one action type and always sends ALTERNATIVE_REVENGE.
        HateActions.performAction(this$0, HateActions.ActionType.ALTERNATIVE_REVENGE);
    }
}
