package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorsarix.pure2D.DisplayObject;

import org.junit.Test;

/**
 * A tween (the raid boss screen's flash fade) runs for its duration from the start of its range to
 * the end, and stops there.
 */
public class AlphaTweenTest {

    @Test
    public void fadesAlongItsRangeOverItsDurationAndThenStops() {
        DisplayObject flash = new DisplayObject();
        AlphaTween fade = new AlphaTween(null);
        fade.setRange(1, 0);
        fade.setDuration(700);
        fade.setTarget(flash);
        fade.start();

        assertTrue(fade.update(350));
        assertEquals(0.5f, flash.getAlpha(), 0.0001f);

        assertTrue(fade.update(700));
        assertEquals(0f, flash.getAlpha(), 0.0001f);
        assertFalse(fade.isRunning());
        assertFalse(fade.update(16));
    }
}
