/*
 * Mutable rectangle with float position and size and a label, printed as the label followed by
 * each named value.
 */
package unnamed;

public final class NamedBounds
{
	public float x;
	public float y;
	public float width;
	public float height;
	public String label;
	
	@Override
	public final String toString() {
		return label + " x " + x + " y " + y + " width " + width + " height " + height;
	}
}
