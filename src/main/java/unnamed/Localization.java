// Stand-in for the ad SDK's (Fyber, bundled under an obfuscated name) SDK runner: runs the SDK's background work on its
// own thread, and names the SDK's texts (Strings.StringId, read through Localizer).
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class Localization {
    private static final Localization instance = new Localization();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private Localization() {
    }

    public static Localization getInstance() {
        return instance;
    }

    /** Whether background work can still be taken. */
    public boolean isAvailable() {
        return !executor.isShutdown();
    }

    public <T> Future<T> submit(Callable<T> task) {
        return executor.submit(task);
    }

    public static final class Strings {
        public enum StringId {
            RV_ERROR_DIALOG_MESSAGE_DEFAULT, RV_ERROR_DIALOG_MESSAGE_OFFLINE, RV_FORFEIT_DIALOG_TITLE
        }
    }
}
