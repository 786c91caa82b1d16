/*
 * Loads the rival list from the server and puts it into a RivalsListAdapter and the
 * CCGameInformation cache. The constructor shows a wait dialog and sends the "load_battle_list"
 * command with this object as its callback, so creating an instance starts the whole load. Each
 * callback closes the wait dialog. On success the list is cached at once but passed to the adapter
 * through the given Handler, so the adapter changes on that handler's thread.
 */
package com.lorsarix.crimecity.activities.rivals;

import android.app.Activity;
import android.os.Handler;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.datamodel.CCBattleListResponse;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.dialog.WaitDialog;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.model.RGRival;
import com.lorsarix.crimecity.ui.ErrorAlert;

import java.util.List;

/**
 * Gets and populates the rivals list.
 * create a new instance of this object whenever rival list
 * has to be loaded and populated
 */

public class GetRivalsList implements CommandProtocol {

    private final Handler mHandler;
    private final RivalsListAdapter mAdapter;
    private Activity mActivity;

    public GetRivalsList(Handler handler, Activity activity, RivalsListAdapter adapter) {
        mHandler = handler;
        mAdapter = adapter;
        mActivity = activity;

        WaitDialog.show(activity);
        new CCCommand("load_battle_list", "battle.battle", CCCommand.makeParams(), true, null, this);
    }

    @Override
    public void onCommandError(CCCommandResponse response, final String msg, String title) {
        WaitDialog.close();
        // An empty message falls back to the rival_load_error text. No alert appears while the
        // activity is finishing.
        if (!"".equals(msg) && !mActivity.isFinishing()) {
            ErrorAlert.displayGenericError(msg, mActivity);
        } else if (!mActivity.isFinishing()) {
            ErrorAlert.displayGenericError(mActivity.getString(R.string.rival_load_error), mActivity);
        }
    }

    @Override
    public void onCommandSuccess(CCCommandResponse response) {
        CCBattleListResponse battleListData;
        try {
            // If the returned value is some other type, the response's fields are logged and the
            // load ends with the cache and adapter unchanged.
            battleListData = (CCBattleListResponse)response.mReturnValue;
        }
        catch (ClassCastException e) {
            final StringBuilder message = new StringBuilder();
            message.append("CommandResponse: [ ");
            message.append("Status: ").append(response.mCommandStatus).append(", ");
            message.append("Method: ").append(response.mMethod).append(", ");
            message.append("Service: ").append(response.mService).append(", ");
            message.append("Seq #: ").append(response.mSequenceNumber).append(", ");
            message.append("Explicit Type: ").append(response.mExplicitType).append(" ]");
            Logger.logCrash("ClassCastExceptionThrown - " + message.toString());

            WaitDialog.close();
            return;
        }

        // set the data into the adapter
        final List<RGRival> rivals = battleListData.toRivalsList();
        // The cache is set first, so the next opening of BrowseRivalsActivity reads rivals from
        // memory instead of the server.
        CCGameInformation.getInstance().mRivalsList = rivals;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.setList(rivals);
                // setList only swaps the reference, so this notify call is what makes the list
                // redraw.
                mAdapter.notifyDataSetChanged();
            }
        });
        WaitDialog.close();
    }

}
