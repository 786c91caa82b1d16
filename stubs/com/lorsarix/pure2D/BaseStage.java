// Stand-in for the Pure2D engine's BaseStage: a GLSurfaceView that runs a Scene as its renderer; without a GL context it draws nothing.
package com.lorsarix.pure2D;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class BaseStage extends GLSurfaceView implements Stage {
    private Scene scene;
    private final Rect rect = new Rect();
    private Point fixedSize;
    private PointF fixedScale;

    public BaseStage(Context context) {
        this(context, null);
    }

    public BaseStage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScene(Scene scene) {
        this.scene = scene;
        setRenderer(scene);
    }

    @Override
    public Rect getRect() {
        getGlobalVisibleRect(rect);
        return rect;
    }

    @Override
    public AssetManager getAssets() {
        return getContext().getAssets();
    }

    @Override
    public void setFixedSize(int width, int height) {
        fixedSize = new Point(width, height);
        fixedScale = null;
    }

    @Override
    public Point getFixedSize() {
        return fixedSize;
    }

    @Override
    public PointF getFixedScale() {
        if (fixedSize != null && fixedScale == null && getWidth() > 0 && getHeight() > 0) {
            fixedScale = new PointF((float) fixedSize.x / getWidth(), (float) fixedSize.y / getHeight());
        }
        return fixedScale;
    }
}
