/*
 * Sends a "finish_expand" command carrying the gold cost, with a wait dialog up until the reply.
 * Success hands the response to HoodExpander to update the model and map; errors show the server's
 * message or a generic one when it is empty.
 */
package com.lorsarix.crimecity.activities.map;

import android.app.Activity;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.dialog.WaitDialog;
import com.lorsarix.crimecity.ui.ErrorAlert;

public class ExpandHoodImmediatelyCommand implements CommandProtocol {

    private Activity mActivity;

    public ExpandHoodImmediatelyCommand(Activity currentActivity, int goldCost) {
        mActivity = currentActivity;
        WaitDialog.show(mActivity);
        // The cost is boxed to an Integer for makeParams.
        new CCCommand("finish_expand",
                "profile.profile",
                CCCommand.makeParams(Integer.valueOf(goldCost)), true, null, this);
    }

    @Override
    public void onCommandError(CCCommandResponse response, String error, String errortype) {
        WaitDialog.close();
        if (!"".equals(error)) {
            ErrorAlert.displayGenericError(error, mActivity);
        } else {
            ErrorAlert.displayGenericError(mActivity.getResources().getString(R.string.generic_server_error), mActivity);
        }
    }

    @Override
    public void onCommandSuccess(CCCommandResponse response) {
        WaitDialog.close();
        // Unlike ExpandHoodCommand, no activity result is set; all updates come from the response.
        HoodExpander.applyHoodExpansion(response);
    }
}
