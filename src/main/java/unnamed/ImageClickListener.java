package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import jp.talveren.rpgplus.data.Popup;
import jp.talveren.rpgplus.game.activities.CCServerDefinedPopupActivity;

/**
 * Click on the image of a server defined popup: logs the click and opens the popup's link, if it
 * has one, then closes the popup.
 */
public final class ImageClickListener implements View.OnClickListener {
    private final CCServerDefinedPopupActivity activity;

    public ImageClickListener(CCServerDefinedPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Popup popup = CCServerDefinedPopupActivity.getPopup(activity);
        activity.logPopupAction("click");
        if (!TextUtils.isEmpty(popup.mClickURL)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(popup.mClickURL)));
            } catch (ActivityNotFoundException e) {
                Logger3.warn(ImageClickListener.class.getSimpleName(), "No app for " + popup.mClickURL);
            }
        }
        activity.finish();
    }
}
