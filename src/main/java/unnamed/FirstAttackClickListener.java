package unnamed;

import android.view.View;

final class FirstAttackClickListener implements View.OnClickListener {

    final HateActions fragment;

    FirstAttackClickListener(HateActions hateactions) {
        super();
        fragment = hateactions;
    }

    @Override
    public final void onClick(View view) {
        // This listener is bound to one action type and always sends FIRST_ATTACK.
        HateActions.performAction(fragment, HateActions.ActionType.FIRST_ATTACK);
    }
}
