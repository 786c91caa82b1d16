package unnamed;

/**
 * Class storing resource ID subclasses for programmatically referencing resources not
 * directly accessible.
 */
public final class ResourceLookup {
	/**
	 * Each field must be set to the matching generated resource class before getResourceId is used
	 * with it.
	 */
	public static Class<?> colorClass;
	public static Class<?> stringClass;
	public static Class<?> styleClass;
	public static Class<?> arrayClass;
	public static Class<?> pluralsClass;
	public static Class<?> drawableClass;
	public static Class<?> layoutClass;
	public static Class<?> dimenClass;
	public static Class<?> idClass;
	public static Class<?> styleableClass;
	public static Class<?> animClass;
    public static Class<?> boolClass;


	/**
	 * Get the resource ID for a file in a subcategory of resources.
	 *
	 * @param cls  Class specifying the resource type. One of the constant classes in this class.
	 * @param name file name without the extension.
	 * @return The ID of the resource.
	 */
	public static int getResourceId(Class<?> cls, String name) {
		try {
			// Reads a static int field by name through reflection, e.g. the field "text_neutral"
			// on colorClass. Failures are rethrown unchecked; a null cls throws
			// NullPointerException.
			return cls.getField(name).getInt(null);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(e);
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException(e);
		} catch (NoSuchFieldException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Same lookup as {@link #getResourceId(Class, String)}, under the name some callers use.
	 */
	public static int getId(Class<?> cls, String name) {
		return getResourceId(cls, name);
	}

	/**
	 * Same lookup as {@link #getResourceId(Class, String)}, under the name some callers use.
	 */
	public static int getIdentifier(Class<?> cls, String name) {
		return getResourceId(cls, name);
	}
}
