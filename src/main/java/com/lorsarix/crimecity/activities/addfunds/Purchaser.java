/*
 * Base for billing backends; AddFundsActivity calls start, resume and stop with its lifecycle and
 * checks isConnected before requestPurchase.
 */
package com.lorsarix.crimecity.activities.addfunds;

import android.app.Activity;
import android.content.Intent;

import com.lorsarix.crimecity.datamodel.CCCommerceProduct;

public abstract class Purchaser
{
	protected final Activity mActivity;

	public Purchaser(Activity activity)
	{
		mActivity = activity;
	}

	public abstract boolean isConnected();

	public String requestPurchase(CCCommerceProduct commerceProduct)
	{
		return null;
	}

	public abstract Intent start(String publicKey);

	public abstract void stop();

	public abstract void resume();

	/**
	 * Two string resource ids: the title, then the message.
	 */
	public abstract int[] getErrorMessages();

}
