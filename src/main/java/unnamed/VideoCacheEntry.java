// Stand-in for the ad SDK's (Fyber, bundled under an obfuscated name) video cache entry: a video file, its download
// state (2: downloaded) and the ads that play it. (The asset cache's CacheEntry is another class.)
package unnamed;

import java.io.File;
import java.util.List;

public final class VideoCacheEntry {
    public final File file;
    public int state;
    public final List<AdEntry> ads;

    public VideoCacheEntry(File file, int state, List<AdEntry> ads) {
        this.file = file;
        this.state = state;
        this.ads = ads;
    }
}
