/*
 * Wraps a bitmap in a drawable whose reference counter recycles the bitmap once no user holds it.
 * Callers report use through setInUse, which changes the count and then checks it. Copies made
 * with the copy constructor share one counter.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class RecyclingBitmapDrawable extends BitmapDrawable {
	// reference count of the users of the bitmap
	public final RefCounter refCounter; 
	
	public final class RefCounter {
		private volatile int counter = 0;
		
		public synchronized void acquire() { counter++; }
		public synchronized void release() { counter--; }
		public synchronized void recycleIfUnused() {
			final boolean bitmapValid = (getBitmap() != null && !getBitmap().isRecycled());
			
			// A count at or below zero triggers recycling, so a release without a prior acquire
			// also recycles.
			if (counter <= 0 && (bitmapValid)) {
				getBitmap().recycle();
			}
		}
	}
	
	/**
	 * Simple copy constructor
	 * @param resources
	 * @param other
	 */
	public RecyclingBitmapDrawable(Resources resources, RecyclingBitmapDrawable other) {
		super(resources, other.getBitmap());
		// Sharing the counter keeps every copy of one bitmap counted together.
		refCounter = other.refCounter;
	}
	
	public RecyclingBitmapDrawable(final Resources resources, final Bitmap bitmap) {
		super(resources, bitmap);
		refCounter = new RefCounter();
	}
	
	
	public final void setInUse(final boolean inUse) {
		if (inUse) {
			refCounter.acquire();
		} else {
			refCounter.release();
		}
		refCounter.recycleIfUnused();
	}
}
