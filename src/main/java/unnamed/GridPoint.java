package unnamed;

/**
 * 
 * A structure encapsulating a point in map space
 *
 */
public final class GridPoint {

	/** Horizontal component */
	public int x;
	/** Vertical component */
	public int y;
	
	/**
	 * Generate a new point
	 * @param pX	The point's horizontal component
	 * @param pY    The point's vertical component
	 */
	public GridPoint(int pX, int pY){
		x = pX;
		y = pY;
	}
	
	/**
	 * Checks if two GridPoints are equal
	 */
	public final boolean equals(Object o){
		// Compares x and y only. hashCode is not overridden, so equal points can still hash
		// differently in hash-based collections.
		if(o instanceof GridPoint){
			GridPoint oPoint = (GridPoint)o;
			return(y == oPoint.y &&
				   x == oPoint.x);
		}else{
			return false;
		}
	}
	
	/**
	 * Provide a comma-separated string containing the point's x and y components
	 * @return a string containing the point's components
	 */
	public final String toString(){
		
		return x + ", " + y;
	}
	
}
