/*
 * Lists the player's pending mafia requests from the shared game info, each row with an accept
 * button and a remove button, plus one accept-all action. Accept sends its command straight away,
 * while remove first asks for confirmation. A single progress dialog is shown while a command is
 * out, and each reply handler closes it. On success, the handlers drop the answered requesters
 * from both the game-info list and the list adapter. They then refresh this screen's counter
 * through ViewController and the parent's tabs. The success handlers cast getParent() to
 * MafiaActivity, so this screen only works when hosted inside one.
 */
package com.lorsarix.crimecity.activities.mafia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCListActivity;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.CCLocalPlayerChanges;
import com.lorsarix.crimecity.datamodel.CCPlayer;
import com.lorsarix.crimecity.datamodel.CCPortraitImage;
import com.lorsarix.crimecity.datamodel.MafiaAcceptResult;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.ui.ErrorAlert;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;

import java.util.ArrayList;

public class MafiaRequestsActivity extends CCListActivity {

	/**
	 * Set to the answered requester just before an accept or reject success handler runs, so each
	 * response removes the requester it was sent for.
	 */
	private CCPlayer mCurrentRequester;
	/**
	 * Created once in initViews and reused: every send shows it, and every error and success
	 * handler cancels it.
	 */
	private ProgressDialog mProgressDialog;
	private ViewController mViewController;

	/**
	 * On success, the order matters: the requester is removed before the neighbor list is
	 * replaced, and only then is the parent's request tab refreshed, so the tab reads an already
	 * shortened list.
	 */
	private CommandProtocol mNeighborAcceptProtocol = new CommandProtocol() {
		@Override
		public void onCommandError(CCCommandResponse response, String errorMessage, String title) {
			mProgressDialog.cancel();
			// A non-empty server message is shown as is; an empty one is replaced by the generic
			// server error text.
			if (!"".equals(errorMessage)) {
				ErrorAlert.displayGenericError(errorMessage, MafiaRequestsActivity.this);
			} else {
				ErrorAlert.displayGenericError(getString(R.string.generic_server_error),
						MafiaRequestsActivity.this);
			}
		}

		@Override
		public void onCommandSuccess(CCCommandResponse response) {
			mProgressDialog.cancel();

			// Remove the selected request by updating the pending requests in the game-info
			removeRequest(mCurrentRequester);

			// Then update the neighbors in the game-info
			parseAcceptResult(response);

			// Then update the pending request tab
			((MafiaActivity) getParent()).updateRequestTab();
		}
	};

	/**
	 * Unlike accept, a successful reject only removes the requester and leaves the neighbors in
	 * the game info untouched.
	 */
	private CommandProtocol mNeighborRejectProtocol = new CommandProtocol() {
		@Override
		public void onCommandError(CCCommandResponse response, String errorMessage, String title) {
			mProgressDialog.cancel();
			if (!"".equals(errorMessage)) {
				ErrorAlert.displayGenericError(errorMessage, MafiaRequestsActivity.this);
			} else {
				ErrorAlert.displayGenericError(getString(R.string.generic_server_error),
						MafiaRequestsActivity.this);

			}
		}

		@Override
		public void onCommandSuccess(CCCommandResponse response) {
			// Remove the selected request by updating the pending requests in the game-info
			removeRequest(mCurrentRequester);
			mProgressDialog.cancel();

			// Update the pending request tab
			((MafiaActivity) getParent()).updateRequestTab();
		}
	};

	/**
	 * Success ignores the response's return value: every request is cleared locally, and both the
	 * request tab and the mafia count are refreshed.
	 */
	private CommandProtocol mNeighborAcceptAllProtocol = new CommandProtocol() {
		@Override
		public void onCommandError(CCCommandResponse response, String errorMessage, String title) {
			mProgressDialog.cancel();
			if (!"".equals(errorMessage)) {
				ErrorAlert.displayGenericError(errorMessage, MafiaRequestsActivity.this);
			} else {
				ErrorAlert.displayGenericError(getString(R.string.generic_server_error),
						MafiaRequestsActivity.this);
			}
		}

		@Override
		public void onCommandSuccess(CCCommandResponse response) {
			mProgressDialog.cancel();

			// Empty the request array
			removeAllRequests();

			// Update the pending request tab
			((MafiaActivity) getParent()).updateRequestTab();

			// Update the mafia tab
			((MafiaActivity) getParent()).updateMafiaNum();
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mafia_requests);

		// The adapter starts empty; onResume fills it.
		final ListAdapter listAdapter = new ListAdapter(MafiaRequestsActivity.this);
		setListAdapter(listAdapter);

		// Must run after setContentView, because ViewController looks up its views by id in the
		// inflated layout.
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt from the game info on every resume, so requests changed while this screen was in
		// the background show up when it returns.
		populateList();
		mViewController.updateRequestNum();
	}

	private void initViews() {

		// show() both creates and displays the dialog (indeterminate, cancelable). The immediate
		// cancel hides it but keeps the instance ready for later show() calls.
		mProgressDialog = ProgressDialog.show(this, "", getResources().getString(
				R.string.mafia_please_wait), true, true);
		mProgressDialog.cancel();

		mViewController = new ViewController();
	}

	private void populateList() {
		// Retrieve Requesters
		final CCGameInformation gameInfo = CCGameInformation.getInstance();

		final ListAdapter listAdapter = (ListAdapter) getListAdapter();
		// With notification off, adding N requesters doesn't refresh the list N times.
		// ArrayAdapter.notifyDataSetChanged then turns notification back on, so later remove and
		// clear calls refresh the list by themselves.
		listAdapter.setNotifyOnChange(false);
		listAdapter.clear();

		for (CCPlayer requester : gameInfo.mRequesters) {
			listAdapter.add(requester);
		}

		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Replaces the game-info neighbors with the server's list, and refreshes the parent's mafia
	 * count, only when the result is non-null and marked successful. The result is returned either
	 * way, possibly null.
	 */
	private MafiaAcceptResult parseAcceptResult(CCCommandResponse response) {
		MafiaAcceptResult acceptResult;
		acceptResult = (MafiaAcceptResult) response.mReturnValue;

		if (acceptResult != null && acceptResult.mSuccess) {
			// Update mafia numbers

			CCLocalPlayerChanges localPlayerChanges = new CCLocalPlayerChanges();
			// For example, 5 neighbors held before and 6 returned gives -1.
			localPlayerChanges.mMafia = CCGameInformation.getInstance().mNeighbors.size()
					- acceptResult.mNeighbors.size();

			// Update the neighbors in the game-info right away !
			CCGameInformation.getInstance().mNeighbors = acceptResult.mNeighbors;

			((MafiaActivity) getParent()).updateMafiaNum();
		}
		return acceptResult;
	}

	private void sendAcceptRequest(final CCPlayer requester) {
		// Show the progressDialog
		mProgressDialog.show();

		// Send the request
		final ArrayList<Object> params = new ArrayList<Object>();
		// The requester's friend ID is the only parameter the server gets.
		params.add(requester.mFriendID);

		// Remember the requester for the response handler
		mCurrentRequester = requester;

		// The command object isn't kept; its reply arrives through the wrapped protocol passed
		// last.
		new CCCommand("accept_neighbor_request",
				"neighbors.neighbors", params, true, null, forRequester(requester, mNeighborAcceptProtocol));
	}

	/**
	 * Only the positive button sends the reject. Cancel, or dismissing the cancelable dialog,
	 * leaves the request in place.
	 */
	private void confirmReject(final CCPlayer requester) {
		Resources res = getResources();
		final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
				R.style.Theme_Translucent_Alert));
		builder.setTitle(res.getString(R.string.mafia_confirm_remove_request))
				.setMessage(res.getString(R.string.mafia_are_you_sure_you_want_to_remove_the_request))
				.setCancelable(true).setPositiveButton(
						res.getString(R.string.mafia_yes_im_sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The confirmation is closed before sendRejectRequest shows the
								// progress dialog.
								dialog.dismiss();
								sendRejectRequest(requester);
							}
						}).setNegativeButton(res.getString(R.string.mafia_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		builder.show();
	}

	private void sendRejectRequest(final CCPlayer requester) {
		// Show the progressDialog
		mProgressDialog.show();

		// Send the request
		final ArrayList<Object> params = new ArrayList<Object>();
		params.add(requester.mFriendID);

		// Remember the requester for the response handler
		mCurrentRequester = requester;

		// send the command
		new CCCommand("reject_neighbor_request", "neighbors.neighbors", params,
				true, null, forRequester(requester, mNeighborRejectProtocol));
	}

	/** Hands the reply on to protocol with mCurrentRequester set back to the requester it was sent for. */
	private CommandProtocol forRequester(final CCPlayer requester, final CommandProtocol protocol) {
		// Example: accept A, then reject B before A's reply arrives. The field now holds B, but
		// A's wrapper sets it back to A just before the accept handler runs, so A is the one
		// removed.
		return new CommandProtocol() {
			@Override
			public void onCommandError(CCCommandResponse response, String errorMessage,
					String title) {
				// Errors pass through unchanged, since the error handlers never read
				// mCurrentRequester.
				protocol.onCommandError(response, errorMessage, title);
			}

			@Override
			public void onCommandSuccess(CCCommandResponse response) {
				mCurrentRequester = requester;
				protocol.onCommandSuccess(response);
			}
		};
	}

	// Remove the request from the list view and the game info
	private void removeRequest(final CCPlayer requester) {
		// The requester is removed from both the game-info list and the adapter, so the list and
		// the counts stay in step.
		CCGameInformation.getInstance().mRequesters.remove(requester);

		// adapter
		final ListAdapter listAdapter = (ListAdapter) getListAdapter();
		listAdapter.remove(requester);

		// The count text is read from the game-info list and the visibility from the adapter, so
		// both must already be updated here.
		mViewController.updateRequestNum();
	}

	// Remove all request from the list view and the game info
	private void removeAllRequests() {
		CCGameInformation.getInstance().mRequesters.clear();

		// adapter
		final ListAdapter listAdapter = (ListAdapter) getListAdapter();
		listAdapter.clear();

		mViewController.updateRequestNum();
	}

	/**
	 * Not wrapped with forRequester, because its success handler never reads mCurrentRequester.
	 */
	public void onClickAcceptAll(View button) {
		// Show the progressDialog
		mProgressDialog.show();

		// send the request
		new CCCommand("accept_all_neighbor_requests",
				"neighbors.neighbors", null, true, null, mNeighborAcceptAllProtocol);
	}

	private class ListAdapter extends ArrayAdapter<CCPlayer> {
		public ListAdapter(Context context) {
			// A resource id of -1 is passed because getView inflates its own row layout and never
			// uses ArrayAdapter's default views.
			super(context, -1);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row is inflated and its holder built only when no recycled view is offered;
			// recycled rows reuse the holder stored in their tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.mafia_request_list_item, null);

				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// A row is rebound on every call, because a recycled row may still show another
			// requester.
			viewHolder.setRequester(getItem(position));
			return convertView;
		}
	}

	/**
	 * Caches one row's views and handles both of its buttons. mRequester is replaced on each bind,
	 * so a click acts on the requester the row currently shows.
	 */
	private class ViewHolder implements View.OnClickListener {
		private TextView mRequesterLevel;
		private TextView mRequesterName;
		private AsyncImageView mRequesterAvatar;
		private Button mAcceptButton;
		private Button mRemoveButton;
		private CCPlayer mRequester;

		public ViewHolder(View view) {
			mRequesterName = (TextView) view.findViewById(R.id.requester_name_textview);
			mRequesterAvatar = (AsyncImageView) view.findViewById(R.id.requester_avatar_imageview);
			mAcceptButton = (Button) view.findViewById(R.id.accept_button);
			mRemoveButton = (Button) view.findViewById(R.id.remove_button);
			mRequesterLevel = (TextView) view.findViewById(R.id.requester_level_textview);
		}

		public void setRequester(CCPlayer requester) {
			mRequester = requester;
			mRequesterName.setText(requester.mUsername);
			// Load the portrait from the requester's outfit
			new CCPortraitImage().loadPortraitFromOutfit(requester.mOutfitBaseCacheKey,
					requester.mImageBaseCacheKey, mRequesterAvatar);

			mRemoveButton.setOnClickListener(this);
			mAcceptButton.setOnClickListener(this);

			mRequesterLevel.setText("" + requester.getLevel());
		}

		@Override
		public void onClick(View button) {
			// Clicks from any view other than the two buttons are ignored.
			if (button.equals(mRemoveButton)) {
				confirmReject(mRequester);
			} else if (button.equals(mAcceptButton)) {
				sendAcceptRequest(mRequester);
			}
		}
	}

	/**
	 * Switches between the empty-state text and the header plus list, depending on whether the
	 * adapter holds any requests.
	 */
	private class ViewController {
		TextView mRequestNoPendingText;
		TextView mRequestNumText;
		LinearLayout mRequestHeader;
		ListView mListView;

		ViewController() {
			mRequestNoPendingText = (TextView) findViewById(R.id.request_no_pending_textview);
			mRequestNumText = (TextView) findViewById(R.id.request_num_textview);
			mRequestHeader = (LinearLayout) findViewById(R.id.request_header_linearlayout);
			mListView = getListView();
		}

		private void updateRequestNum() {
			final CCGameInformation gameInfo = CCGameInformation.getInstance();

			mRequestNumText.setText(String.valueOf(gameInfo.mRequesters.size()));

			switchViews();
		}

		private void switchViews() {
			// For example, with 0 items only the "no pending" text is visible; with 1 or more, the
			// header and the list show instead.
			if (getListAdapter().getCount() > 0) {
				mRequestNoPendingText.setVisibility(View.GONE);
				mRequestHeader.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.VISIBLE);
			} else {
				mRequestNoPendingText.setVisibility(View.VISIBLE);
				mRequestHeader.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
			}
		}
	}
}
