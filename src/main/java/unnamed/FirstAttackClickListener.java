package unnamed;

import android.view.View;

final class FirstAttackClickListener implements View.OnClickListener {

    final HateActions this$0;

    FirstAttackClickListener(HateActions hateactions) {
        super();
        this$0 = hateactions;
    }

    @Override
    public final void onClick(View view) {
        // This listener is bound to one action type and always sends FIRST_ATTACK.
        HateActions.performAction(this$0, HateActions.ActionType.FIRST_ATTACK);
    }
}
