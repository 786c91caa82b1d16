package jp.talveren.uilib.text;

/**
 * Holds only the listener interface for the end of a text animation.
 */
public final class TextAnimationHelper {
    /**
     * Notified when a TextAnimationHelper's animation ends.
     */
    public interface TextAnimationHelperListener {
        /**
         * The animation has ended.
         */
        void onAnimationEnd();
    }

}
