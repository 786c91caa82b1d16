/*
 * Lists the Flurry AppCircle offers for one hook and, when a row is tapped, attaches the player's
 * tracking data as cookies before handing the offer to AppCircle. onCreate loads the offers into a
 * FlurryListAdapter. That adapter makes this activity the click listener of every row and tags
 * each row with its position, and onClick reads the tag back to find the Offer. appCircle is set
 * in onCreate and reused in onClick, so a tap works only if onCreate got past getAppCircle.
 */
package com.lorsarix.crimecity.activities.offers;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.flurry.android.AppCircle;
import com.flurry.android.FlurryAgent;
import com.flurry.android.Offer;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.util.OfferUtil;

import java.util.List;

public class FlurryActivity extends CCActivity implements View.OnClickListener {

	private FlurryListAdapter mAdapter = new FlurryListAdapter(this);
	private ListView mListView;
	private AppCircle appCircle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offers_flurry_layout);

		mListView = (ListView) findViewById(R.id.flurry_listview);

		// Any Throwable from the Flurry calls is passed to OfferUtil under the "addfunds"/"flurry"
		// labels instead of escaping; if it happens before setAdapter, the list is left with no
		// adapter.
		try {
			appCircle = FlurryAgent.getAppCircle();

			List<Offer> offers = appCircle.getAllOffers("EARN_FREE_GOLD_HOOK");

			mAdapter.setList(offers);
			mListView.setAdapter(mAdapter);
		} catch (Throwable e) {
			OfferUtil.offerExceptionHandler(e, "addfunds", "flurry");
		}
	}

	@Override
	public void onClick(View v) {

		// The tag is the row position stored by FlurryListAdapter.getView, so it indexes the same
		// list the adapter shows.
		Offer offer = (Offer) mAdapter.getItem((Integer) v.getTag());
		
		long offerId = offer.getId();

		//right now username = playerid

		CCActivePlayer mPlayer = CCGameInformation.getInstance().mActivePlayer;
		String trackingID = mPlayer.mPlayerID + System.currentTimeMillis() + "BqKsSnHOIs";
		int reward = 4;

		// Cookies from an earlier tap are cleared first, and all three are set before acceptOffer
		// runs; the reward value matches the fixed 4 shown in each row.
		appCircle.clearUserCookies();
		appCircle.addUserCookie("user_id", CCGameInformation.getInstance().mActivePlayer.mPlayerID);
		appCircle.addUserCookie("transaction_id", trackingID);
		appCircle.addUserCookie("reward", Integer.toString(reward));

		appCircle.acceptOffer(this, offerId);

	}
}
