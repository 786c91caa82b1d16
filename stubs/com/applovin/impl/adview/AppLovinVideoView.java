// Stand-in for the AppLovin ad SDK's video view (com.applovin.impl.adview.AppLovinVideoView): a VideoView that keeps
// the video's size (a by b) and fits it into the space it gets.
package com.applovin.impl.adview;

import android.content.Context;
import android.widget.VideoView;

public class AppLovinVideoView extends VideoView {
    /** The video's width and height. */
    public int a;
    public int b;

    public AppLovinVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(a, widthMeasureSpec);
        int height = getDefaultSize(b, heightMeasureSpec);
        if (a > 0 && b > 0) {
            if (a * height > width * b) {
                height = width * b / a;
            } else {
                width = height * a / b;
            }
        }
        setMeasuredDimension(width, height);
    }
}
