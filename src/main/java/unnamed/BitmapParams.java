package unnamed;

public final class BitmapParams {
	
	/*
	 * Public interface	 
	 */
	public int requestedWidth;
	public int requestedHeight;
	
	/**
	 * Used internally to store modified width and height
	 * This is mainly to keep track of the size of the 
	 * decoded, scaled bitmap
	 */
	int targetWidth; 
	int targetHeight;
	
	/*Store the size of the original asset (independent of any scaling)*/
	int originalWidth;
	int originalHeight;
	
	/**
	 * To be used if you need to apply a common scale factor to all downloaded resources
	 */
	float scaling = 1;
	
	/**Marks a request for a power of two size*/
	boolean powerOfTwo = false;
	
	/**
	 * Set the size of the bitmap when been decoded by the bitmap factory
	 * @param w width returned by BitmapFactory
	 * @param h height returned by BitmapFactory
	 */
	public final void setOriginalSize(int w, int h) {
		// The size as reported by BitmapFactory, before any scaling.
		originalWidth = w;
		originalHeight = h;
		
		// Targets follow originalWidth/Height times scaling, e.g. 300x200 at 0.5 gives 150x100;
		// with scaling 1 they are left unchanged.
		if(scaling != 1)
		{
			targetWidth = (int)(originalWidth * scaling); 
			targetHeight = (int)(originalHeight * scaling);
		}

	}
	
	@Override
	public final String toString() {
		return " params scaling:"+ scaling + " originalWidht:" + originalWidth + " originalHeight:" + originalHeight + " TargetWidth"+ targetWidth + " TargetHeight:" + targetHeight;
	}
}
