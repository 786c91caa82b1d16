/*
 * Reacts to a finished countdown by stopping the timer's ticking, setting the timer's listener to
 * null, and dismissing all open UncrashableDialogs.
 */
package unnamed;

import jp.talveren.rpgplus.common.ui.AcTimerView;
import jp.talveren.uilib.text.TimerTextView;

final class TimerUpListener implements TimerTextView.OnTimeUpListener {

    final GuildBuildingCantUpgradeDialog mDialog;
    final AcTimerView mTimerView;

    TimerUpListener(GuildBuildingCantUpgradeDialog dialog, AcTimerView timerView) {
        mDialog = dialog;
        mTimerView = timerView;
    }

    @Override
    public void onTimeUp() {
        mTimerView.timerText.stopTicking();
        mTimerView.setOnTimeUpListener(null);
        UncrashableDialog.dismissAll();
    }
}
