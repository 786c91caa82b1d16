// Stand-in for the ad SDK's (Fyber, bundled under an obfuscated name) texts: the English text of each text id.
package unnamed;

public final class Localizer {
    private Localizer() {
    }

    public static String getString(Localization.Strings.StringId id) {
        switch (id) {
            case RV_ERROR_DIALOG_MESSAGE_OFFLINE:
                return "The video cannot play without an internet connection.";
            case RV_FORFEIT_DIALOG_TITLE:
                return "Leave the video?";
            default:
                return "The video could not be played.";
        }
    }
}
