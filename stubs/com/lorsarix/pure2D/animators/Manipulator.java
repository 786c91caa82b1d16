// Stand-in for the Pure2D engine's Manipulator: something that changes a target as time passes.
package com.lorsarix.pure2D.animators;

public interface Manipulator {
    /** Runs for the time passed; tells whether it is still running. */
    boolean update(int deltaTime);
}
