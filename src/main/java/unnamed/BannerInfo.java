/*
 * Copies banner fields out of a parsed map; the title and credits are stored but no code in this
 * class reads them.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class BannerInfo {
    public long bannerId;
    private String title;
    private long credits;
    public String lastUpdateTime;
    public List<String> staticContent;

    public BannerInfo(Map<String, Object> map) {
        // A missing bannerID makes longValue throw NullPointerException, and a value that is not a
        // Long throws ClassCastException; credits below behaves the same way.
        this.bannerId = ((Long) map.get("bannerID")).longValue();
        this.title = (String) map.get("title");
        this.credits = ((Long) map.get("credits")).longValue();
        this.lastUpdateTime = (String) map.get("lastUpdateTime");
        this.staticContent = (List) map.get("staticContent");
    }
}
