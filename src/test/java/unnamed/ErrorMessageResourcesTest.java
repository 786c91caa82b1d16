package unnamed;

import static org.junit.Assert.assertFalse;

import com.lorsarix.crimecity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The server's error codes are shown through string resources looked up by name; a name without a
 * string throws when the error arrives (ErrorReason even fails to load at all).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ErrorMessageResourcesTest {

    @Test
    public void everyErrorCodeHasItsMessage() {
        ResourceLookup.stringClass = R.string.class;
        for (ErrorReason reason : ErrorReason.values()) {
            assertFalse(reason.name(), text(reason.resourceId).isEmpty());
        }
        for (FactionErrorCode code : FactionErrorCode.values()) {
            assertFalse(code.name(), text(ResourceLookup.getResourceId(ResourceLookup.stringClass, code.titleKey)).isEmpty());
            assertFalse(code.name(), text(ResourceLookup.getResourceId(ResourceLookup.stringClass, code.messageKey)).isEmpty());
        }
        for (AcStoreError error : AcStoreError.values()) {
            assertFalse(error.name(), text(ResourceLookup.getResourceId(ResourceLookup.stringClass, error.key)).isEmpty());
        }
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
