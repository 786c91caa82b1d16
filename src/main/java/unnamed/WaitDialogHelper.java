/*
 * Shows one loading dialog at a time through static state. show builds a WaitDialogFragment, and
 * showDialog dismisses any current dialog and shows the new one on the activity's support fragment
 * manager; a successful show starts the optional wait timer. dismiss stops the timer and clears
 * currentDialog, and Back inside the dialog takes the same path. In immersive mode the system bars
 * are hidden on both the activity and the dialog window.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;

import jp.talveren.uilib.utils.WaitDialogTimer;

import net.talveren.uilib.R;

/**
 * ダイアログ表示ヘルパー
 */
public class WaitDialogHelper {
    private static final String TAG = WaitDialogHelper.class.getSimpleName();

    /**
     * Shared by every dialog; it is started only after a successful show and stopped on each
     * dismissal or replacement.
     */
    private static WaitDialogTimer waitTimer;

    /**
     * 表示中のダイアログ
     */
    private volatile static WaitDialogFragment currentDialog;

    public static boolean immersiveMode = true;

    /**
     * 待機タイマーを設定（設定済みのタイマーは停止）
     */
    public static void setTimer(WaitDialogTimer timer) {
        // Replacing stops the old timer but does not start the new one; passing null just stops
        // and clears it.
        if (waitTimer != null) {
            waitTimer.stop();
        }
        waitTimer = timer;
    }

    /**
     * 開いているダイアログを閉じる
     */
    public static void dismiss() {
        dismissDialog();
    }

    /**
     * 開いているダイアログのインスタンスを解放
     */
    private static void dismissDialog() {
        if (currentDialog != null) {
            if (waitTimer != null) {
                waitTimer.stop();
            }
            // Dismiss failures are swallowed, and finally clears the reference either way, so a
            // failed dismissal is never retried.
            try {
                currentDialog.dismiss();
            } catch (Throwable e) {
            } finally {
                currentDialog = null;
            }
        }
    }

    /**
     * キャッシュ用
     */
    private static final HashMap<View, View> viewCache = new HashMap<View, View>();

    /**
     * Starts the timer once the dialog is shown; this dialog never chains to another dialog, so Back simply
     * dismisses it.
     */
    public static boolean show(Context context) {
        WaitDialogFragment dialog = new WaitDialogFragment();
        dialog.showNextOnDismiss = false;
        dialog.nextDialogClass = null;
        boolean result = showDialog(context, dialog);
        // The timer starts only when the fragment show did not throw.
        if (result && waitTimer != null) {
            waitTimer.start();
        }
        return result;
    }

    /**
     * ダイアログを表示
     */
    private static boolean showDialog(final Context context, WaitDialogFragment dialog) {
        boolean result = false;
        if (context != null) {
            // Keeps at most one tracked dialog, stopping the timer of any dialog that is still
            // tracked.
            dismissDialog();
            try {
                // Assigned before show so that Back and dismiss can find it. A context that is not
                // a FragmentActivity throws on the cast, which resets this field and returns
                // false.
                currentDialog = dialog;
                final FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                dialog.show(fragmentManager, dialog.getClass().getSimpleName());
                result = true;
            } catch (Throwable tr) {
                currentDialog = null;
            }
        }
        return result;
    }

    /**
     * ローディングダイアログ本体
     */
    public static final class WaitDialogFragment extends BaseDialogFragment {
        /**
         * Both fields are package-private and set by show to false and null, so Back always
         * dismisses dialogs created there.
         */
        boolean showNextOnDismiss = false;
        Class<? extends BaseDialogFragment> nextDialogClass = null;

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The style has to be set here, before onCreateDialog builds the dialog from it.
            setStyle(STYLE_NO_TITLE, R.style.WaitDialogTheme);
        }

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean result = false;
                    // Only the key-up of Back is acted on and consumed; every other key event,
                    // including Back's key-down, returns false.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        result = true;
                        if (showNextOnDismiss) {
                            if (nextDialogClass != null) {
                                try {
                                    // The next dialog is built by its no-arg constructor; failures
                                    // are ignored, and this dialog is not dismissed.
                                    DialogFragment nextDialog = nextDialogClass.newInstance();
                                    nextDialog.show(getActivity().getSupportFragmentManager(), nextDialogClass.getSimpleName());
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            dismissDialog();
                        }
                    }
                    return result;
                }
            });
            return dialog;
        }


        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View result = inflater.inflate(R.layout.wait_dialog, container, false);

            // no navigation bar is immersive mode
            if (immersiveMode) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Dialog dialogFragment = getDialog();
                    final Activity activity = getActivity();
                    if (activity != null) {
                        final View decorView = activity.getWindow().getDecorView();
                        final int systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                        decorView.setSystemUiVisibility(systemUiVisibility);
                    }

                    if (dialogFragment != null && activity != null) {
                        final Window window = dialogFragment.getWindow();
                        if (window != null) {
                            // The window is kept not focusable until it is shown. onShow then
                            // clears the flag and pushes the attributes through the WindowManager,
                            // so the already added window picks up the change and can take key
                            // events such as Back.
                            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                            window.getDecorView().setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                            View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                            dialogFragment.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                                    WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                                    try {
                                        windowManager.updateViewLayout(window.getDecorView(), window.getAttributes());
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
            }

            return result;
        }
    }

    private WaitDialogHelper() {
    }
}
