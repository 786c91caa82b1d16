package jp.talveren.rpgplus.common.callbacks;

/**
 * Implemented by screens whose text views take a custom font.
 */
public interface FontUser {

	/**
	 * Applies fonts to all applicable TextViews in layout.
	 */
	public void applyFontToLayout();
}
