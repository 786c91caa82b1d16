/*
 * Shows an image loaded synchronously from the app's assets, decoded on the calling thread with
 * the game's shared UI decode options. The asset path comes from the first attribute of the
 * UrlImageView styleable or from setUrl, and a missing or unreadable asset leaves the view with no
 * image.
 */
package com.lorsarix.crimecity.ui.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.game.Game;

import java.io.IOException;
import java.io.InputStream;

import unnamed.IoUtils;

public class SyncImageView extends ImageView {
    private static final String LOG_TAG = SyncImageView.class.getSimpleName();
    private Bitmap mBitmap;
    private String mUrl;
    private AssetManager mAssetManager;

    public SyncImageView(Context context) {
        this(context, null);
    }

    public SyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public SyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Skipped in the layout editor; outside it, an absent attribute yields a null path and so
        // an empty image.
        if (!isInEditMode()) {
            mAssetManager = context.getAssets();
            TypedArray typedAttr = context.obtainStyledAttributes(attrs, R.styleable.UrlImageView,
                    defStyle, 0);
            setUrl(typedAttr.getString(0));
            typedAttr.recycle();
        }
    }

    /**
     * Set the url of the image to load.
     *
     * @param url path of the image inside the assets, or null to clear it.
     */
    public void setUrl(String url) {
        // No need to reload bitmap if already set and the image didn't change.
        if (mBitmap == null || url == null || !url.equals(mUrl)) {
            // The load is skipped only when a bitmap is already shown for the same path, so a path
            // whose earlier load failed is tried again and null always clears the image.
            mUrl = url;
            if (url != null) {
                InputStream inputStream = null;
                try {
                    inputStream = mAssetManager.open(mUrl);
                    mBitmap = BitmapFactory.decodeStream(inputStream, null, Game.sUiDefaultOptions);
                }
                catch (IOException e) {
                    // A failed open or read clears the image instead of keeping the previous
                    // bitmap.
                    mBitmap = null;
                }
                finally {
                    // Closes the stream whether the decode succeeded or failed.
                    IoUtils.closeQuietly(inputStream);
                }
            }
            else {
                mBitmap = null;
            }
            setImageBitmap(mBitmap);
        }
    }
}
