/*
 * Holds a banner's image URI, a backup URI and a list of links, each link pairing a title, a
 * subtitle, an image URI and a target URL.
 */
package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public final class RewardBanner {

    private Uri    uri;
    private List<RewardLink> links;
    private Uri    backupUri;

    public RewardBanner(Uri uri, List<RewardLink> links, Uri backupUri) {
        this.uri = uri;
        // A null list becomes the immutable empty list, so links is never null.
        this.links = links != null ? links : Collections.<RewardLink> emptyList();
        this.backupUri = backupUri;
    }

    public static final class RewardLink {
        private final String title;
        private final String subtitle;
        private final Uri    imageUri;
        private final String url;

        public RewardLink(String title, String subtitle, Uri imageUri, String url) {
            this.title = title;
            this.subtitle = subtitle;
            this.imageUri = imageUri;
            this.url = url;
        }
    }
}
