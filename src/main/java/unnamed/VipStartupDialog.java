/*
 * Sets up a translucent dialog from the vip_startup_dialog layout, attaches a CloseClickListener
 * to its close button, and loads two images by path into its background and infobox views.
 */
package unnamed;

import android.content.Context;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;

/**
 * A simple dialog introducing VIP.
 */
public final class VipStartupDialog extends BaseDialog {
    public VipStartupDialog(Context context) {
        super(context, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent"));

        // Set the layout
        int vipStartupDialogLayout = ResourceLookup.getResourceId(ResourceLookup.layoutClass, "vip_startup_dialog");
        // The content view must be set first, or the findViewById calls below find nothing.
        this.setContentView(vipStartupDialogLayout);

        // Set up the close button
        this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(new CloseClickListener(this));

        // Set up dialog image and infobox image
        final RPGPlusAsyncImageView backgroundImage = (RPGPlusAsyncImageView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "background"));
        // Both image paths come from ImagePaths.vipPath and the asset names given here.
        backgroundImage.loadPath(ImagePaths.vipPath("dialog_vip"));
        final RPGPlusAsyncImageView infoboxImage = (RPGPlusAsyncImageView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "infobox"));
        infoboxImage.loadPath(ImagePaths.vipPath("vip_intro_popup_and"));
    }
}
