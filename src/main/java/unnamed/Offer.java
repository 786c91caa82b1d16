// Stand-in for the ad SDK's (bundled under an obfuscated name) ad offer: the page an ad leads to and its image.
// Travels in an Intent.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class Offer implements Parcelable {
    private final String landingPageUrl;
    private final AdImage adImage;

    public Offer(String landingPageUrl, AdImage adImage) {
        this.landingPageUrl = landingPageUrl;
        this.adImage = adImage;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public AdImage getAdImage() {
        return adImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(landingPageUrl);
        out.writeParcelable(adImage, flags);
    }

    public static final Creator<Offer> CREATOR = new Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in.readString(), (AdImage) in.readParcelable(AdImage.class.getClassLoader()));
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };
}
