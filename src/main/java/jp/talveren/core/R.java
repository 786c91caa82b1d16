package jp.talveren.core;

/**
 * Contains a nested class for all resource types (drawable, string, style).
 * Each resource enumerated has a generated final reference to an integer that
 * holds the mapping from resource to its location.
 */
public final class R {

	/**
	 * Nested class used to store final instance references to strings
	 * referenced in the application (in /res/values/).
	 *
	 */
	public static final class string {
		/**
		 * Generated string references.
		 */
		public static final int app_name = 0x7f07014f;
	}
	/**
	 * Nested class used to store final instance references to drawables
	 * referenced in the application (in /res/drawable/).
	 *
	 */
	public static final class drawable {
		/**
		 * Generated drawable references.
		 */
		public static final int ic_launcher = 0x7f020218;
	}

  /**
   * Nested class used to store final instance references to styles referenced in the application (in res/values/).
   */
  public static final class style {
    /**
     * Generated style references
     */
    public static final int AppBaseTheme = 0x7f0a000f;
    public static final int AppTheme = 0x7f0a0010;
  }
}
