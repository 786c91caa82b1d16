/*
 * Single-method callback that hands a Response to its implementer.
 */
package jp.talveren.marketing.network;

import unnamed.Response;

public interface RequestListener {
	public void onResponse(Response response);
}
