/*
 * Loads an image synchronously from the app's bundled assets on the calling thread and keeps the
 * decoded drawable for reuse. The constructor reads the path from styled attribute index 6, the
 * same index AsyncImageView uses for its url. setUrl decodes again only when the path changes or
 * no drawable is held.
 */
package jp.talveren.rpgplus.game.ui.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorsarix.crimecity.R;

import java.io.IOException;
import java.io.InputStream;

import unnamed.AppStorage;
import unnamed.IoUtils;

public class SyncImageView extends ImageView {
    private static final String TAG = SyncImageView.class.getSimpleName();


    private AssetManager assets;
    private String url;
    private BitmapDrawable drawable;


    public SyncImageView(Context context) {
        this(context, null);
    }

    public SyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode())
            return;

        assets = context.getAssets();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView, defStyle, 0);
        String url = array.getString(6);
        if (url != null) {
            setUrl(context.getResources(), url);
        }
        array.recycle();
    }

    public void setUrl(Resources res, String url) {
        // Decodes only when no drawable is held, the path is null, or it differs from the last
        // one; otherwise the held drawable is set again.
        if (drawable == null || url == null || !url.equals(this.url)) {
            this.url = url;
            if (this.url != null) {
                InputStream is = null;
                try {
                    is = assets.open(this.url);
                    Bitmap bmp = BitmapFactory.decodeStream(is, null, AppStorage.sUiDefaultOptions);
                    drawable = new BitmapDrawable(res, bmp);
                } catch (IOException io) {
                    drawable = null;
                } finally {
                    // Runs even when open failed and the stream is still null.
                    IoUtils.closeQuietly(is);
                }
            } else {
                drawable = null;
            }
            setImageDrawable(drawable);
        } else {
            setImageDrawable(drawable);
        }
    }
}
