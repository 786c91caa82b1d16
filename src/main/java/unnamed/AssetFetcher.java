/*
 * Each call to a() first calls b() on the stored session, then returns a Maybe holding a new
 * RequestPayload built from the URL, the config's target and that same session.
 */
package unnamed;

import com.moat.analytics.mobile.tjy.ap;
import com.moat.analytics.mobile.tjy.ba;

final class AssetFetcher implements ba {
	final AdConfig config;
	final ap session;
	final String url;

	AssetFetcher(AdConfig adConfig, ap session, String str) {
		this.config = adConfig;
		this.session = session;
		this.url = str;
	}

	@Override
	public final Maybe a() {
		this.session.b();
		return Maybe.of(new RequestPayload(this.url, this.config.target, this.session));
	}
}
