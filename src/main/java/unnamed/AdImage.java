// Stand-in for the ad SDK's (bundled under an obfuscated name) ad image: where the image and its tracking pixel are,
// and its size in dp. Travels in an Intent.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class AdImage implements Parcelable {
    private final String imageUrl;
    private final String trackingUrl;
    private final int width;
    private final int height;

    public AdImage(String imageUrl, String trackingUrl, int width, int height) {
        this.imageUrl = imageUrl;
        this.trackingUrl = trackingUrl;
        this.width = width;
        this.height = height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTrackingUrl() {
        return trackingUrl;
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
        out.writeString(imageUrl);
        out.writeString(trackingUrl);
        out.writeInt(width);
        out.writeInt(height);
    }

    public static final Creator<AdImage> CREATOR = new Creator<AdImage>() {
        @Override
        public AdImage createFromParcel(Parcel in) {
            return new AdImage(in.readString(), in.readString(), in.readInt(), in.readInt());
        }

        @Override
        public AdImage[] newArray(int size) {
            return new AdImage[size];
        }
    };
}
