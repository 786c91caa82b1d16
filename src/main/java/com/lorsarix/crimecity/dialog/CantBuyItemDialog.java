/*
 * Shows a dimmed dialog telling the player that an item can't be bought, with the caller's message
 * and the item's store image loaded asynchronously from its base cache key. The constructor does
 * all the setup in order: content view, close listener, image, fonts, and then a posted task that
 * widens the close button's touch area after layout. onClick dismisses the dialog, and only the
 * close button is wired to it.
 */
package com.lorsarix.crimecity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;

public class CantBuyItemDialog extends Dialog implements
        View.OnClickListener,
        FontUser {

    public CantBuyItemDialog(Activity activity, Item item, String message) {
        super(activity, R.style.Theme_Translucent_Dim);
        // The layout is set first so that every lookup below, including the ones in
        // applyFontToLayout, finds its view.
        setContentView(R.layout.loot_item_dialog);

        TextView msgView = (TextView)findViewById(R.id.loot_cant_purchase_textview);
        msgView.setText(message);

        findViewById(R.id.close_button).setOnClickListener(this);

        AsyncImageView icon = (AsyncImageView)findViewById(R.id.loot_cant_purchase_image_asyncimageview);
        // The image path is built from the item's base cache key, and the view loads the image
        // asynchronously.
        icon.setUrl(AssetUtils.getStoreItemImagePath(item.mBaseCacheKey));

        // Fonts are applied only after setContentView, because applyFontToLayout looks its text
        // views up in this layout.
        applyFontToLayout();

        // Increase the touch target of the X close button without changing its actual size.
        View parent = findViewById(R.id.parent_layout);
        final Activity activityContext = activity;
        parent.post(new Runnable() {
            public void run() {
                Rect delegateArea = new Rect();
                ImageButton closeButton = (ImageButton)findViewById(R.id.close_button);
                closeButton.getHitRect(delegateArea);
                // Each side grows by the same dimension, so the touch target grows by twice that
                // amount in both width and height; at 75 pixels per side, a 48-pixel button
                // answers across 198 pixels.
                delegateArea.right += activityContext.getResources().getDimension(R.dimen.pixel_50dp);
                delegateArea.left -= activityContext.getResources().getDimension(R.dimen.pixel_50dp);
                delegateArea.top -= activityContext.getResources().getDimension(R.dimen.pixel_50dp);
                delegateArea.bottom += activityContext.getResources().getDimension(R.dimen.pixel_50dp);
                TouchDelegate expandedArea = new TouchDelegate(delegateArea, closeButton);

                // give the delegate to an ancestor of the view we're delegating the area to
                if (View.class.isInstance(closeButton.getParent())) {
                    ((View)closeButton.getParent()).setTouchDelegate(expandedArea);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The close button is the only view using this listener, so every click that reaches it
        // closes the dialog.
        dismiss();
    }

    @Override
    public void applyFontToLayout() {
        // The title and the message get different typefaces.
        TextView msgView = (TextView)findViewById(R.id.loot_cant_purchase_title_textview);
        msgView.setTypeface(FontManager.getFrankieFont());
        msgView = (TextView)findViewById(R.id.loot_cant_purchase_textview);
        msgView.setTypeface(FontManager.getVonnesFont());
    }

}
