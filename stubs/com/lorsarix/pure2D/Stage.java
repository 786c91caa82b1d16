// Stand-in for the Pure2D engine's Stage: the view a scene is shown on.
package com.lorsarix.pure2D;

import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

public interface Stage {
    Rect getRect();

    AssetManager getAssets();

    void setFixedSize(int width, int height);

    Point getFixedSize();

    PointF getFixedScale();
}
