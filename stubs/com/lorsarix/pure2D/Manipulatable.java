// Stand-in for the Pure2D engine's Manipulatable: something with a position, size, rotation and scale that animators can move.
package com.lorsarix.pure2D;

import android.graphics.PointF;
import android.graphics.RectF;

public interface Manipulatable {
    PointF getPosition();

    void setPosition(PointF position);

    void setPosition(float x, float y);

    void setX(float x);

    float getX();

    void setY(float y);

    float getY();

    void moveTo(float x, float y);

    void move(float dx, float dy);

    PointF getSize();

    void setSize(PointF size);

    void setSize(float width, float height);

    float getWidth();

    float getHeight();

    void setRotation(float degree);

    float getRotation();

    void rotate(float degree);

    void setScale(float sx, float sy);

    void setScale(float scale);

    PointF getScale();

    RectF getBounds();
}
