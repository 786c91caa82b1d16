package jp.talveren.uilib.utils;

/**
 * Holds the {@link FloatingView} types and defaults.
 *
 */
public class FloatingViewHelper {

	private final static String TAG = FloatingViewHelper.class.getSimpleName();

	public static enum Direction {
		DOWN, LEFT, RIGHT, UP
	};

	private static final Direction defaultDirection = Direction.UP;

	/**
	 * A view that can be animated into place.
	 */
	public interface FloatingView {
		public void animate();
	}

	/**
	 * A floating view that does nothing.
	 */
	public static final class NoOpFloatingView implements FloatingView {

		@Override
		public final void animate() {
			// Intentionally does nothing.
		}
	}
	
	private static final FloatingView noOpView = new NoOpFloatingView();

	private FloatingViewHelper() {
	}
}
