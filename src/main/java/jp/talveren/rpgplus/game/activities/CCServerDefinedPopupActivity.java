/*
 * Shows a server-defined popup passed in through the intent as a serialized Popup. onCreate sizes
 * the frame and image from mImageSize, loads the image, fills the title and message, and shows the
 * close button only when the popup may be dismissed. The close button and the back key both log
 * the action "view" through logPopupAction before the screen closes. When mCantDismiss is set,
 * there is no close button and back opens an ExitDialog, so the popup stays open.
 */
package jp.talveren.rpgplus.game.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.common.base.Strings;

import java.util.ArrayList;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.Popup;
import jp.talveren.rpgplus.game.dialog.ExitDialog;

import net.talveren.uilib.R;

import unnamed.ImageClickListener;
import unnamed.ImageUrls;
import unnamed.LocalizedStrings;
import unnamed.PopupLogCallback;

public class CCServerDefinedPopupActivity extends CCActivity {

    /**
     * Each size array is {width, height} in pixels, converted from dp dimension resources and
     * truncated to int. This happens once, at class initialization, so the application context
     * must already exist when the class first loads.
     */
    public static final int[] kFZSmallPopupSize  = new int[] {
            (int) RPGPlusApplication.getAppContext().getResources().getDimension(R.dimen.pixel_260dp),
            (int) RPGPlusApplication.getAppContext().getResources().getDimension(R.dimen.pixel_147dp) };
    public static final int[] kFZMediumPopupSize = new int[] {
            (int) RPGPlusApplication.getAppContext().getResources().getDimension(R.dimen.pixel_374dp),
            (int) RPGPlusApplication.getAppContext().getResources().getDimension(R.dimen.pixel_259dp) };
    public static final int[] kFZLargePopupSize  = new int[] {
            (int) RPGPlusApplication.getAppContext().getResources().getDimension(R.dimen.pixel_444dp),
            (int) RPGPlusApplication.getAppContext().getResources().getDimension(R.dimen.pixel_286dp) };

    /**
     * Intent extra key for the Serializable Popup. onCreate casts it and uses it without a null
     * check, so any launcher must supply it.
     */
    public static final String INTENT_EXTRA_POPUP_DATA = "popupInfo";

    public Popup              popup;
    public Button             closeButton;

    public View.OnClickListener closeListener = view -> {
        logPopupAction("view");
        finish();
    };

    /**
     * Assigned in the constructor because ImageClickListener takes this activity as its argument.
     * onCreate attaches it to the popup image.
     */
    public View.OnClickListener imageClickListener;

    public CCServerDefinedPopupActivity() {
        imageClickListener = new ImageClickListener(this);
    }

    /**
     * Static accessor for another instance's popup, which is null until that instance's onCreate
     * has read the extra.
     */
    public static Popup getPopup(CCServerDefinedPopupActivity activity) {
        return activity.popup;
    }

    @Override
    public void onBackPressed() {
        // A popup that can't be dismissed opens an ExitDialog instead, and nothing is logged.
        if (popup.mCantDismiss) {
            new ExitDialog(this, false).show();
        } else {
            String mode = "view";
            logPopupAction(mode);
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContentView(com.lorsarix.crimecity.R.layout.server_defined_popup);
        // Every later step dereferences popup, so a missing extra fails here with a
        // NullPointerException on the first field access.
        popup = (Popup) getIntent().getSerializableExtra(INTENT_EXTRA_POPUP_DATA);

        ViewGroup.LayoutParams rel_layout_params_obj = findViewById(com.lorsarix.crimecity.R.id.server_defined_popup_relativelayout).getLayoutParams();
        ViewGroup.LayoutParams image_layout_params_obj = findViewById(com.lorsarix.crimecity.R.id.server_defined_popup_imageview).getLayoutParams();

        // Size is chosen by exact, case-sensitive match. Any other value, such as "huge" or
        // "Small", falls through to the medium size of 374x259 dp. A null mImageSize throws.
        if (popup.mImageSize.equals("small")) {
            rel_layout_params_obj.width = kFZSmallPopupSize[0];
            rel_layout_params_obj.height = kFZSmallPopupSize[1];
            image_layout_params_obj.width = kFZSmallPopupSize[0];
            image_layout_params_obj.height = kFZSmallPopupSize[1];
        } else if (popup.mImageSize.equals("medium")) {
            rel_layout_params_obj.width = kFZMediumPopupSize[0];
            rel_layout_params_obj.height = kFZMediumPopupSize[1];
            image_layout_params_obj.width = kFZMediumPopupSize[0];
            image_layout_params_obj.height = kFZMediumPopupSize[1];
        } else if (popup.mImageSize.equals("large")) {
            rel_layout_params_obj.width = kFZLargePopupSize[0];
            rel_layout_params_obj.height = kFZLargePopupSize[1];
            image_layout_params_obj.width = kFZLargePopupSize[0];
            image_layout_params_obj.height = kFZLargePopupSize[1];
        } else if (popup.mImageSize.equals("full")) {
            // "full" uses the screen size in pixels stored on RPGPlusApplication for both the
            // frame and the image.
            rel_layout_params_obj.width = RPGPlusApplication.sPixelWidth;
            rel_layout_params_obj.height = RPGPlusApplication.sPixelHeight;
            image_layout_params_obj.width = RPGPlusApplication.sPixelWidth;
            image_layout_params_obj.height = RPGPlusApplication.sPixelHeight;
        } else {
            rel_layout_params_obj.width = kFZMediumPopupSize[0];
            rel_layout_params_obj.height = kFZMediumPopupSize[1];
            image_layout_params_obj.width = kFZMediumPopupSize[0];
            image_layout_params_obj.height = kFZMediumPopupSize[1];
        }

        // The edited params are set back on the views so the new sizes take effect at the next
        // layout pass.
        findViewById(com.lorsarix.crimecity.R.id.server_defined_popup_relativelayout).setLayoutParams(rel_layout_params_obj);
        findViewById(com.lorsarix.crimecity.R.id.server_defined_popup_imageview).setLayoutParams(image_layout_params_obj);

        // Local fallback image, used when mImageLink is null or empty. Otherwise the link is
        // passed through ImageUrls.resolve.
        String image_link = "backgrounds/dialog_error.png";
        if (!Strings.isNullOrEmpty(popup.mImageLink)) {
            image_link = ImageUrls.resolve(popup.mImageLink);
        }

        ((RPGPlusAsyncImageView)findViewById(com.lorsarix.crimecity.R.id.server_defined_popup_imageview)).loadPath(image_link);
        findViewById(com.lorsarix.crimecity.R.id.server_defined_popup_imageview).setOnClickListener(imageClickListener);

        if (!Strings.isNullOrEmpty(popup.mTitle)) {
            // The id is looked up by resource name. If the layout has no such view, the lookup
            // returns null and the title is skipped.
            TextView title_tv = (TextView) findViewById(LocalizedStrings.getIdByName("title_textview"));
            String title_msg = popup.mTitle;
            if (title_tv != null) {
                title_tv.setText(title_msg);
            }
        }

        if (!Strings.isNullOrEmpty(popup.mMessage)) {
            TextView msg_tv = (TextView) findViewById(LocalizedStrings.getIdByName("message_textview"));
            String text_msg = popup.mMessage;
            if (msg_tv != null) {
                msg_tv.setText(text_msg);
            }
        }

        closeButton = (Button)findViewById(com.lorsarix.crimecity.R.id.server_defined_popup_close_button);
        // When hidden, the button also gets no listener, so no code path here closes the popup.
        if (popup.mCantDismiss) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(closeListener);
        }
    }

    /**
     * Builds the parameter list in a fixed order: tag, click URL, action, then null. It then
     * builds a Command named log_popup_action for util.logger, with a PopupLogCallback bound to
     * this activity. The Command is not kept by this method.
     */
    public void logPopupAction(String action) {
        ArrayList<Object> params = new ArrayList<>();
        params.add(popup.mTag);
        params.add(popup.mClickURL);
        params.add(action);
        params.add(null);
        new Command(null, "log_popup_action", "util.logger", params, true, null, new PopupLogCallback(this));
    }
}
