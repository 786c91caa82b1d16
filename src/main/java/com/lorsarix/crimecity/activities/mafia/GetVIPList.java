/*
 * Loads the VIP list from the server and feeds it to a list adapter. The constructor shows the
 * wait dialog and sends the load_vip_list command at once, with itself as the callback, so
 * creating the object starts the request. On success the converted list is stored in the
 * CCGameInformation singleton and handed to the adapter through the handler. On error an alert is
 * shown unless the server reason rules it out. Either callback closes the wait dialog.
 */
package com.lorsarix.crimecity.activities.mafia;

import android.app.Activity;
import android.os.Handler;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.dialog.WaitDialog;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.ui.ErrorAlert;

import java.util.HashMap;
import java.util.List;

public class GetVIPList implements CommandProtocol {

	private final Handler mHandler;
	private final VIPListAdapter mAdapter;
	private final Activity mActivity;

	public GetVIPList(final Handler handler, final Activity activity, final VIPListAdapter listAdapter) {
		mHandler = handler;
		mAdapter = listAdapter;
		mActivity = activity;

		// Send message for VIP List
		WaitDialog.show(activity.getParent());
		// The wait dialog is shown on the parent activity, and both callbacks close it.
		new CCCommand("load_vip_list", "vip.vip", CCCommand.makeParams(), true, null, this);
	}

	@Override
	public void onCommandError(final CCCommandResponse response, String errorMessage, String title) {
		String mReasonString = "";
		if (response != null) {
			@SuppressWarnings("unchecked")
			final HashMap<String, Object> returnValue = (HashMap<String, Object>) response.mReturnValue;
			CrimeCityApplication.getObjectMapper().convertValue(returnValue.get("reason"), String.class);
			mReasonString = (String) returnValue.get("reason");
		}

		if (!mActivity.isFinishing()) {
			// No alert appears when the reason is EMPTY_VIP_LIST, or when a non-null response has
			// no reason. With a null response the reason stays empty, so the generic VIP error is
			// shown.
			if (mReasonString != null && !mReasonString.equals("EMPTY_VIP_LIST")) {
				if (response == null || "".equals(errorMessage)) {
					ErrorAlert.displayError(R.string.vip_error_title, R.string.vip_error_message, mActivity);
				}
				else {
					ErrorAlert.displayGenericError(errorMessage, mActivity);
				}
			}
		}

		WaitDialog.close();
	}

	@Override
	public void onCommandSuccess(final CCCommandResponse response) {
		final CCVipListResponse vipList = (CCVipListResponse) response.mReturnValue;
		final List<RGVip> vips = vipList.toVipList();
		CCGameInformation.getInstance().mVIPList = vips;
		// The adapter is updated through the handler, on the handler's thread, rather than inside
		// this callback.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mAdapter.setList(vips);
				mAdapter.notifyDataSetChanged();
			}
		});

		WaitDialog.close();
	}
}
