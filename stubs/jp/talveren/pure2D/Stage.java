// Stand-in for the older Pure2D engine's Stage: the view a scene is shown on.
package jp.talveren.pure2D;

public interface Stage {
    String getName();
}
