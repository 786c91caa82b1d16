/*
 * Holds only a public static immersiveMode flag and a nested OnDismissListener callback interface,
 * since its private constructor prevents instances.
 */
package jp.talveren.uilib.common;

public class InputDialog {

    public static boolean immersiveMode = false;
    private static final String TAG = InputDialog.class.getSimpleName();

    private InputDialog() {
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
