package unnamed;

import android.support.annotation.NonNull;

import com.fyber.reporters.AdvertiserReporter;

/**
 * This class is used to report and check the advertiser campaign installation
 */
public final class AdvertiserInstallReporter extends AdvertiserReporter {

    /**
     * Creates a new instance of the AdvertiserInstallReporter class.
     *
     * @param impressionId - the impression id this reporter reports for.
     */
    public AdvertiserInstallReporter(@NonNull String impressionId) {
        super(impressionId);
    }

    @Override
    protected final String c() {
        // Same report path as InstallReporter.
        return "installs";
    }

    @Override
    protected final String a() {
        // Java renders the null as text, giving "AdvertiserAnswerReceivednull". The callback must
        // write that same key. "0" means no answer has been stored yet.
        return a.preferences.getString("AdvertiserAnswerReceived" + null, "0");
    }

    @Override
    protected final String d() {
        return "InstallReporter";
    }

    @Override
    protected final com.fyber.reporters.a.d e() {
        return new AdvertiserInstallCallback(this);
    }
}
