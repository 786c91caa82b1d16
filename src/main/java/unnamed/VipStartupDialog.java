package unnamed;

import android.content.Context;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;

/**
 * A simple dialog introducing VIP.
 */
public final class VipStartupDialog extends BaseDialog {
    /**
     * Both images load from VIP asset paths, not from packaged drawables.
     */
    public VipStartupDialog(Context context) {
        super(context, ResourceIds2.getResourceId(ResourceIds2.styleClass, "Theme_Translucent"));

        // Set the layout
        int vipStartupDialogLayout = ResourceIds2.getResourceId(ResourceIds2.layoutClass, "vip_startup_dialog");
        this.setContentView(vipStartupDialogLayout);

        // Set up the close button
        this.findViewById(ResourceIds2.getResourceId(ResourceIds2.idClass, "close_button")).setOnClickListener(new CloseClickListener(this));

        // Set up dialog image and infobox image
        final RPGPlusAsyncImageView backgroundImage = (RPGPlusAsyncImageView) this.findViewById(ResourceIds2.getResourceId(ResourceIds2.idClass, "background"));
        backgroundImage.loadPath(ImagePaths.vipPath("dialog_vip"));
        final RPGPlusAsyncImageView infoboxImage = (RPGPlusAsyncImageView) this.findViewById(ResourceIds2.getResourceId(ResourceIds2.idClass, "infobox"));
        infoboxImage.loadPath(ImagePaths.vipPath("vip_intro_popup_and"));
    }
}
