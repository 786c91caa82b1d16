package unnamed;

import android.view.View;

final class RevengeClickListener implements View.OnClickListener {

    final HateActions this$0;

    RevengeClickListener(HateActions hateactions) {
        super();
        this$0 = hateactions;
    }

    @Override
    public final void onClick(View view) {
        // This listener is bound to one action type and always sends REVENGE.
        HateActions.performAction(this$0, HateActions.ActionType.REVENGE);
    }
}
