// Stand-in for the ad SDK's (bundled under an obfuscated name) interstitial settings: when it closes by itself (ms, 0
// for never), its close button, orientation ("portrait"/"landscape"), whether it may be skipped, and its frame in dp.
// Travels in an Intent.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the settings an interstitial ad is shown with, fixed at construction and read through
 * getters, and carries them between components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order, since a Parcel keeps no field
 * names.
 */
public final class InterstitialConfig implements Parcelable {
    private final long closingTime;
    private final boolean closeButtonEnabled;
    private final String closeButtonUrl;
    private final String orientation;
    private final boolean allowSkip;
    private final int width;
    private final int height;

    public InterstitialConfig(long closingTime, boolean closeButtonEnabled, String closeButtonUrl, String orientation,
            boolean allowSkip, int width, int height) {
        this.closingTime = closingTime;
        this.closeButtonEnabled = closeButtonEnabled;
        this.closeButtonUrl = closeButtonUrl;
        this.orientation = orientation;
        this.allowSkip = allowSkip;
        this.width = width;
        this.height = height;
    }

    public long getClosingTime() {
        return closingTime;
    }

    public boolean isCloseButtonEnabled() {
        return closeButtonEnabled;
    }

    public String getCloseButtonUrl() {
        return closeButtonUrl;
    }

    public String getOrientation() {
        return orientation;
    }

    public boolean isAllowSkip() {
        return allowSkip;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(closingTime);
        // Booleans are written as 1 or 0. On reading, any nonzero int counts as true.
        out.writeInt(closeButtonEnabled ? 1 : 0);
        out.writeString(closeButtonUrl);
        out.writeString(orientation);
        out.writeInt(allowSkip ? 1 : 0);
        out.writeInt(width);
        out.writeInt(height);
    }

    public static final Creator<InterstitialConfig> CREATOR = new Creator<InterstitialConfig>() {
        @Override
        public InterstitialConfig createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the reads follow the write order only
            // while the constructor's parameter order matches writeToParcel. Swapping two
            // same-typed fields in either place would mix them up without any error.
            return new InterstitialConfig(in.readLong(), in.readInt() != 0, in.readString(), in.readString(),
                    in.readInt() != 0, in.readInt(), in.readInt());
        }

        @Override
        public InterstitialConfig[] newArray(int size) {
            return new InterstitialConfig[size];
        }
    };
}
