// Stand-in for the Pure2D engine's Container: what display objects are added to.
package com.lorsarix.pure2D.containers;

import com.lorsarix.pure2D.Scene;

public interface Container {
    /** The scene this container belongs to (a scene returns itself). */
    Scene getScene();
}
