/*
 * Shows a translucent dialog whose image, size, click target and dismissibility all come from a
 * server Popup. The constructor sizes the container and the image from mImageSize, using the
 * static dimension arrays or the screen size, then loads the image and wires the listeners.
 * Clicking the image routes by mClickURL to a store screen, an external URI or a plain dismiss,
 * and each action is reported through logAction as a log_popup_action command. When mCantDismiss
 * is set there is no close button, and the back key opens an ExitDialog instead of closing the
 * dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.Popup;
import jp.talveren.rpgplus.game.activities.store.StoreBoostBuildingsActivity;
import jp.talveren.rpgplus.game.activities.store.StoreDefenseBuildingsActivity;
import jp.talveren.rpgplus.game.activities.store.StoreEquipmentActivity;
import jp.talveren.rpgplus.game.activities.store.StoreMoneyBuildingsActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.game.dialog.ExitDialog;

import net.talveren.uilib.R;

public final class ServerDefinedPopupDialog extends BaseDialog
{
    private final Button            closeButton;
    private final Context           context;
    /**
     * Closing is logged as "view", the same action the back key logs, while image clicks log
     * "click".
     */
    protected View.OnClickListener  closeListener;
    private final Popup             popup;
    protected View.OnClickListener  popupClickListener;

    public ServerDefinedPopupDialog(final Context context, final Popup popup) {
        super(context, com.lorsarix.crimecity.R.style.Theme_Translucent_Dim);
        this.closeListener = new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                ServerDefinedPopupDialog.this.logAction("view");
                ServerDefinedPopupDialog.this.dismiss();
            }
        };
        // Only the four exact "target:" strings open a store screen, and each is followed by
        // dismiss. Matching uses case-sensitive equals, so "Target:store-equipment" falls to the
        // final branch and just dismisses.
        this.popupClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final Intent intent = new Intent();
                if (ServerDefinedPopupDialog.this.popup.mClickURL != null) {
                    if (ServerDefinedPopupDialog.this.popup.mClickURL.equals("target:store-equipment")) {
                        intent.setClass(ServerDefinedPopupDialog.this.context, StoreEquipmentActivity.class);
                        ServerDefinedPopupDialog.this.context.startActivity(intent);
                        ServerDefinedPopupDialog.this.dismiss();
                    }
                    else if (ServerDefinedPopupDialog.this.popup.mClickURL.equals("target:store-buildings-money")) {
                        intent.setClass(ServerDefinedPopupDialog.this.context, StoreMoneyBuildingsActivity.class);
                        ServerDefinedPopupDialog.this.context.startActivity(intent);
                        ServerDefinedPopupDialog.this.dismiss();
                    }
                    else if (ServerDefinedPopupDialog.this.popup.mClickURL.equals("target:store-buildings-defense")) {
                        intent.setClass(ServerDefinedPopupDialog.this.context, StoreDefenseBuildingsActivity.class);
                        ServerDefinedPopupDialog.this.context.startActivity(intent);
                        ServerDefinedPopupDialog.this.dismiss();
                    }
                    else if (ServerDefinedPopupDialog.this.popup.mClickURL.equals("target:store-buildings-boost")) {
                        intent.setClass(ServerDefinedPopupDialog.this.context, StoreBoostBuildingsActivity.class);
                        ServerDefinedPopupDialog.this.context.startActivity(intent);
                        ServerDefinedPopupDialog.this.dismiss();
                    }
                    else if (ServerDefinedPopupDialog.this.popup.mClickURL.startsWith("http://") || ServerDefinedPopupDialog.this.popup.mClickURL.startsWith("https://") || ServerDefinedPopupDialog.this.popup.mClickURL.startsWith("market://")) {
                        // The URL is parsed and launched as an ACTION_VIEW intent on a new thread.
                        // This branch does not dismiss, so the dialog stays open after an http,
                        // https or market link.
                        new Thread() {
                            @Override
                            public final void run() {
                                final Uri data = Uri.parse(ServerDefinedPopupDialog.this.popup.mClickURL);
                                intent.setAction("android.intent.action.VIEW");
                                intent.setData(data);
                                ServerDefinedPopupDialog.this.context.startActivity(intent);
                            }
                        }.start();
                    }
                    else {
                        ServerDefinedPopupDialog.this.dismiss();
                    }
                }
                else {
                    // With no click URL the image acts like a close button, but the action is
                    // still logged as "click".
                    ServerDefinedPopupDialog.this.dismiss();
                }
                // Runs after every branch, including those that already dismissed. logAction reads
                // only the final popup field, which dismissing does not change.
                ServerDefinedPopupDialog.this.logAction("click");
            }
        };
        // The listeners above are created before these fields are set, but they read context and
        // popup only when clicked, after the constructor has finished.
        this.context = context;
        this.popup = popup;
        this.setContentView(com.lorsarix.crimecity.R.layout.server_defined_popup);
        final ViewGroup.LayoutParams containerLayoutParams = ((RelativeLayout)this.findViewById(com.lorsarix.crimecity.R.id.server_defined_popup_relativelayout)).getLayoutParams();
        final ViewGroup.LayoutParams imageLayoutParams = ((ImageView)this.findViewById(com.lorsarix.crimecity.R.id.server_defined_popup_imageview)).getLayoutParams();
        // mImageSize must be non-null because equals is called on it. The container and the image
        // always get the same width and height, so the image fills the popup.
        if (this.popup.mImageSize.equals("small")) {
            containerLayoutParams.width = ServerDefinedPopupDialog.kFZSmallPopupSize[0];
            containerLayoutParams.height = ServerDefinedPopupDialog.kFZSmallPopupSize[1];
            imageLayoutParams.width = ServerDefinedPopupDialog.kFZSmallPopupSize[0];
            imageLayoutParams.height = ServerDefinedPopupDialog.kFZSmallPopupSize[1];
        }
        else if (this.popup.mImageSize.equals("large")) {
            containerLayoutParams.width = ServerDefinedPopupDialog.kFZLargePopupSize[0];
            containerLayoutParams.height = ServerDefinedPopupDialog.kFZLargePopupSize[1];
            imageLayoutParams.width = ServerDefinedPopupDialog.kFZLargePopupSize[0];
            imageLayoutParams.height = ServerDefinedPopupDialog.kFZLargePopupSize[1];
        }
        else if (this.popup.mImageSize.equals("full")) {
            // "full" uses the screen size held by RPGPlusApplication instead of a dimension
            // resource.
            containerLayoutParams.width = RPGPlusApplication.sPixelWidth;
            containerLayoutParams.height = RPGPlusApplication.sPixelHeight;
            imageLayoutParams.width = RPGPlusApplication.sPixelWidth;
            imageLayoutParams.height = RPGPlusApplication.sPixelHeight;
        }
        else {
            // "medium" and any unrecognised size use the medium dimensions
            containerLayoutParams.width = ServerDefinedPopupDialog.kFZMediumPopupSize[0];
            containerLayoutParams.height = ServerDefinedPopupDialog.kFZMediumPopupSize[1];
            imageLayoutParams.width = ServerDefinedPopupDialog.kFZMediumPopupSize[0];
            imageLayoutParams.height = ServerDefinedPopupDialog.kFZMediumPopupSize[1];
        }
        ((RelativeLayout)this.findViewById(com.lorsarix.crimecity.R.id.server_defined_popup_relativelayout)).setLayoutParams(containerLayoutParams);
        ((ImageView)this.findViewById(com.lorsarix.crimecity.R.id.server_defined_popup_imageview)).setLayoutParams(imageLayoutParams);
        ((RPGPlusAsyncImageView)this.findViewById(com.lorsarix.crimecity.R.id.server_defined_popup_imageview)).loadPath(ImagePaths.imagePath(this.popup.mImageLink));
        ((RPGPlusAsyncImageView)this.findViewById(com.lorsarix.crimecity.R.id.server_defined_popup_imageview)).setOnClickListener(this.popupClickListener);
        this.closeButton = (Button)this.findViewById(com.lorsarix.crimecity.R.id.server_defined_popup_close_button);
        // With mCantDismiss the close button is removed from layout and gets no listener, so only
        // the image click dismisses this dialog here; the back key is handled in onBackPressed.
        if (this.popup.mCantDismiss) {
            this.closeButton.setVisibility(View.GONE);
        }
        else {
            this.closeButton.setVisibility(View.VISIBLE);
            this.closeButton.setOnClickListener(this.closeListener);
        }
    }

    @Override
    public final void onBackPressed() {
        if (this.popup.mCantDismiss) {
            // The context must be an Activity for this cast. The popup is not dismissed, and the
            // ExitDialog opens over it.
            new ExitDialog((Activity) this.context, false).show();
        }
        else {
            // Back is logged as "view", matching the close button, before the inherited back
            // handling runs and the dialog is dismissed.
            this.logAction("view");
            super.onBackPressed();
            this.dismiss();
        }
    }

    /**
     * Sends the tag, the click URL, the action name and a trailing null as the command's argument
     * list, in that order. Both callbacks are empty, so the result and any error are dropped.
     */
    protected final void logAction(final String s) {
        final ArrayList<Object> list = new ArrayList<Object>();
        list.add(this.popup.mTag);
        list.add(this.popup.mClickURL);
        list.add(s);
        list.add(null);
        // Only a weak reference to the dialog's context is handed to the command.
        new Command(new WeakReference(this.getContext()), "log_popup_action", "util.logger", list, true, null, new CommandProtocol() {
            @Override
            public final void onCommandSuccess(CommandResponse response) {
            }
            @Override
            public final void onCommandError(CommandResponse response, String errorMessage, String title) {
            }
        });
    }
    /**
     * Each array holds a width and then a height in pixels, read from dimension resources when the
     * class is first loaded.
     */
    public static final int[] kFZLargePopupSize;
    public static final int[] kFZMediumPopupSize;
    public static final int[] kFZSmallPopupSize;

    static {
        // getDimension returns a float pixel count, and the int cast drops its fraction. The
        // application context must already exist when the class loads.
        kFZSmallPopupSize = new int[] { (int)RPGPlusApplication.getAppContext().getResources().getDimension(R.dimen.pixel_260dp), (int)RPGPlusApplication.getAppContext().getResources().getDimension(R.dimen.pixel_147dp) };
        kFZMediumPopupSize = new int[] { (int)RPGPlusApplication.getAppContext().getResources().getDimension(R.dimen.pixel_374dp), (int)RPGPlusApplication.getAppContext().getResources().getDimension(R.dimen.pixel_259dp) };
        kFZLargePopupSize = new int[] { (int)RPGPlusApplication.getAppContext().getResources().getDimension(R.dimen.pixel_444dp), (int)RPGPlusApplication.getAppContext().getResources().getDimension(R.dimen.pixel_286dp) };
    }
}
