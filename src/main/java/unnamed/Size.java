/*
 * Mutable pair of int width and height that compares and hashes by value.
 */
package unnamed;

public final class Size
{
	public int width;
	public int height;
	
	public Size(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
	
	@Override
	public final boolean equals(Object other)
	{
		boolean result = false;
		// Returns false for null or for any object that is not a Size.
		if (other instanceof Size) {
			Size otherSize = (Size)other;
			result = this.width == otherSize.width && this.height == otherSize.height;
		}
		return result;
	}
	
	@Override
	public final int hashCode()
	{
		// For example, width 2 and height 3 give 31 * 2 + 3 = 65. Sizes that are equal under
		// equals always share a hash.
		return 31 * width + height;
	}
	
	@Override
	public final String toString() {
		return "width " + width + " height " + height;
	}
}
