package jp.talveren.rpgplus.font;

/**
 * Interface to be implemented by layouts that need to use the custom font
 */
 public interface FontUser {

	/**
	 * Callers invoke this once the layout's views exist, so the font can be applied to them.
	 */
	void applyFontToLayout();
}
