/*
 * Calls videosAvailable on a new RewardedVideoAdapter with Robolectric's application, then checks
 * that the static rewardedVideo field is null afterwards.
 */
package unnamed;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RewardedVideoAdapterTest {

    @Test
    public void askingForVideosWithNoneReadyReportsNoVideo() {
        new RewardedVideoAdapter().videosAvailable(RuntimeEnvironment.getApplication());
        assertNull(RewardedVideoAdapter.rewardedVideo);
    }
}
