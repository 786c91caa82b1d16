// Stand-in for the Pure2D engine's UniObject: a lightweight object that takes an alpha and a colour.
package com.lorsarix.pure2D.uni;

import unnamed.RgbaColor;

public interface UniObject {
    void setAlpha(float alpha);

    void setColor(RgbaColor color);
}
