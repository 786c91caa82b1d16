package unnamed;

import android.content.Context;

/**
 * A pending request to the virtual currency server, sent with the context of the rewarded video
 * client that holds it.
 */
public interface VcsClient {
    void request(Context context);
}
