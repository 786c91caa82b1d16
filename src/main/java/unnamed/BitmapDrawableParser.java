package unnamed;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.talveren.assetloader.Logger;
import jp.talveren.assetloader.Parser;
import jp.talveren.assetloader.concurrent.Task;

/**
 * Overloading of the Parser class to facilitate caching and scaling functionalities
 *
 */

public class BitmapDrawableParser extends Parser {
	
	/* Source id used when decoding an already resized image taken from the cache */
	public static final int SOURCE_SDCARD_RESIZED = 102;
	
	/**
	 * Used to wrap decoded bitmaps in RecyclingBitmapDrawable instances.
	 */
	private final Resources resources;
	/**
	 * Prefix joined with the url to reopen the source file when only its original size is needed.
	 */
	private final String basePath;
	/**
	 * Enables the second cache layer holding resized copies; off by default.
	 */
	protected boolean cacheEnabled = false;
	
	/**
	 * Public constructor that need to be given the resources
	 * @param resources
	 * @param basePath
	 */
	public BitmapDrawableParser(Resources resources, String basePath) {
		super(basePath);
		this.resources = resources;
		this.basePath = basePath;
	}
	
	/**
	 * Builds the cache key of an asset: when BitmapParams are given, the requested size
	 * and the power of two flag are appended to the file name.
	 */
	@Override
	public String buildKey(String url, Object params) {
		// Without BitmapParams the key is the url itself, so resized and unresized loads would
		// share an entry.
		if (params != null && url != null && params instanceof BitmapParams) {
			BitmapParams bitmapParams = (BitmapParams) params;
			int indexLastDot = url.lastIndexOf('.');
			if (indexLastDot > 0) {
				// With an extension the requested size goes before it, e.g. "a/b.png" at 64x32
				// with power of two gives "a/b_64_32_po2.png".
				url = url.substring(0, indexLastDot) + "_" + bitmapParams.requestedWidth + "_" + bitmapParams.requestedHeight
						+ (bitmapParams.powerOfTwo ? "_po2" : "") + url.substring(indexLastDot);
			} else {
				// Without a dot the requested size is appended after the name, e.g.
				// "icon" gives "icon_<requestedWidth>_<requestedHeight>".
				url = url + "_" + bitmapParams.requestedWidth + "_" + bitmapParams.requestedHeight
						+ (bitmapParams.powerOfTwo ? "_po2" : "");
			}
		}
		return url;
	}
	
	/**
	 * Decodes the given stream.
	 * When BitmapParams are given and the stream is not an already resized cached version,
	 * the original size is read first and the bitmap is scaled down to the requested width or height.
	 * Otherwise the stream is decoded as is and the BitmapParams keep track of the decoded size.
	 *
	 */
	private <CallbackParams> Bitmap decodeBitmap(final int source, final String cacheKey, final CallbackParams params, InputStream inputStream) throws IOException {
		Bitmap bitmapResized = null;
		
		if (source != SOURCE_SDCARD_RESIZED && params != null && params instanceof BitmapParams) {
			final BitmapParams bitmapParams = (BitmapParams) params;
			final BufferedInputStream stream = new BufferedInputStream(inputStream);
			
			// The mark limit covers the whole stream, so the header pass can always be reset.
			stream.mark(Integer.MAX_VALUE);
			
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            
            /* Lookup original bitmap size */
            BitmapFactoryInstrumentation.decodeStream(stream, null, options);
            // Also fills targetWidth/targetHeight when scaling is not 1.
            bitmapParams.setOriginalSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            	
			/* We need to resize according to the BitmapParams provided */
			final boolean requestScale = (bitmapParams.requestedWidth < bitmapParams.originalWidth || bitmapParams.requestedHeight < bitmapParams.originalHeight);
			// Density scaling keeps the aspect ratio, e.g. 200x100 requested as 100x100 gives
			// ratios 0.5 and 1.0, so the height rule applies and nothing is scaled.
			if (requestScale) {
				/* If the requested/original width ratio is greater than the requested/original height ratio, 
				 * choose to resize along the width
				 */
				if ((float) bitmapParams.requestedWidth / (float) bitmapParams.originalWidth > 
					(float) bitmapParams.requestedHeight / (float) bitmapParams.originalHeight) {
					options.inDensity = bitmapParams.originalWidth;;
					options.inTargetDensity = bitmapParams.requestedWidth;
	            } else { /* Otherwise resize along the height */
	            	options.inDensity = bitmapParams.originalHeight;
					options.inTargetDensity = bitmapParams.requestedHeight;
	            }
	            options.inScaled = true;
			}
            // The bounds pass consumed the stream; rewinding to the mark lets the full decode
            // start from the header again.
            stream.reset();
            bitmapResized = BitmapFactoryInstrumentation.decodeStream(stream, null, options);
		} else { 
			try {
				/*Normal decoding*/
				bitmapResized = BitmapFactoryInstrumentation.decodeStream(inputStream, null, null);
			} catch(OutOfMemoryError e) {
				// An out-of-memory decode is logged and yields null rather than propagating.
				Logger.logError(Logger.BITMAP_DRAWABLE_PARSER_TAG, "OutOfMemoryError: " + cacheKey);
			}
			
			// Cached resized data is already at its final size, so the decoded size becomes the
			// target size.
			if (bitmapResized != null && params != null && params instanceof BitmapParams) {
				((BitmapParams) params).targetWidth = bitmapResized.getWidth();
				((BitmapParams) params).targetHeight = bitmapResized.getHeight();
				
				// Original size is recovered by dividing by scaling, e.g. 50x25 at 0.5 gives
				// 100x50.
				if(((BitmapParams) params).scaling != 1.0) {
					((BitmapParams) params).originalWidth = (int) (((BitmapParams) params).targetWidth / ((BitmapParams) params).scaling);
					((BitmapParams) params).originalHeight = (int) (((BitmapParams) params).targetHeight / ((BitmapParams) params).scaling);
				}
			}
		}
		
		return bitmapResized;
	}
	
	public <CallbackParams> BitmapDrawable loadDrawable(final int source, final String cacheKey, final CallbackParams params, InputStream is) throws IOException {	
		Bitmap bitmapResized = decodeBitmap(source, cacheKey, params, is);
		
		/*Create a recycling Bitmapdrawable*/
		BitmapDrawable result = null;
		if(bitmapResized != null) {
			// Returns null when decoding failed, so callers must check.
			result = new RecyclingBitmapDrawable(resources, bitmapResized);
		}
		
		return result;	
	}
	
	@Override
	public Object read(int source, String cacheKey, Object extra, InputStream is) throws IOException {
		return loadDrawable(source, cacheKey, extra, is);
	}
	
	/**
	 * Returning false keeps the base class from caching the drawable itself; fetchDrawable caches
	 * streams instead.
	 */
	@Override
	public final boolean isCacheable(Object holder) {
		/* We handle the caching of bitmaps on our own */
		return false;
	}
	
	@Override
	@SuppressLint("NewApi")
	public int getSizeOf(Object holder) {
		// Size is reported in kilobytes, rounded down.
		Bitmap b = ((BitmapDrawable) holder).getBitmap();
		
		int byteCount = 0;
		if (b != null) {
			// getByteCount is used only on API levels above 12, where it is available.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
				byteCount = b.getByteCount() / 1024;
			} else {
				byteCount = b.getRowBytes() * b.getHeight() / 1024;
			}
		}
		return byteCount;
	}
	
	/**
	 * The analysing step relies entirely on the overloaded String: Object AssetLoadable  function
	 * 
	 * Purpose : Overloading this function allows us to enable cacheing and resizing capabilities of images in pre-defined modes
	 * The decision of cacheing must only be made when calling the parser by means of the boolean flag 'cacheEnabled'
	 * The decision of resizing will be made by means of providing the BitmapParams options object up to the AssetDownloader
	 */
	@Override
	public final Object getFromMemory(String url, Object extra, Task signaller) {
		// Parameters are prepared before the base lookup so subclasses can inject scaling.
		return (BitmapDrawable) super.getFromMemory(url, prepareParams(extra), signaller);
	}
	
	/* Meant to be overloaded to provide enhanced parameter handling according to the extending class */
	protected <CallbackParams> CallbackParams prepareParams(CallbackParams params) {
		return params;
	}
	
	/**
	 * As we do not cache BitmapDrawables we plug in our custom INPUTSTREAM caching mechanism:
	 * an already resized version of the image is looked up first, otherwise the regular
	 * cache lookup is done and the resized result is written to the cache
	 * 
	 * @param url The URL to the image resource
	 * @param params This one needs to be a BitmapParams object
	 * @param signaller
	 * @return The decoded bitmapDrawable
	 */
	private <CallbackParams> BitmapDrawable fetchDrawable(final String url, final CallbackParams params, Task<String, Integer, BitmapDrawable> signaller) {
		/* 
		 * If required decode and resize the input stream
		 */
		BitmapDrawable resizedDrawable = null; 
		if (url != null) {
			// The key carries the size and flags, so each resize variant is cached apart from the
			// source.
			final String cacheKey = buildKey(url, params);
			boolean needsResize;
			
			/* Need to resize only if BitmapParams ask for a scaling, a size or a power of two */
			needsResize = params != null && params instanceof BitmapParams;
			if(needsResize) {
				needsResize = needsResize((BitmapParams) params);
			}
			
			/* If the 2-layer cacheing is enabled check for an already resized version of the image */
			if (cacheEnabled && needsResize && diskCache.isInCache(cacheKey)) {
				FileInputStream resizedCacheStream = null;
				FileInputStream src_stream = null;
				try {
					try {
						resizedCacheStream = diskCache.openInputStream(cacheKey);
						if(resizedCacheStream != null) {
							
							// SOURCE_SDCARD_RESIZED keeps decodeBitmap from resizing data that is
							// already resized.
							resizedDrawable = loadDrawable(SOURCE_SDCARD_RESIZED, cacheKey, params, resizedCacheStream);
							
							/*The cache object is not a BitmapDrawable in our case*/
							if(resizedDrawable != null && params != null && params instanceof BitmapParams) {
								
								BitmapParams bitmapParams = (BitmapParams) params;
								
								/*Get the file size of the orignal image*/
								BitmapFactory.Options options = new BitmapFactory.Options();
					            options.inJustDecodeBounds = true;
					            
					            try {
					            	// Only the bounds of the source file are read, to restore
					            	// originalWidth/originalHeight for the caller.
					            	src_stream = new FileInputStream(basePath + url);
									BitmapFactoryInstrumentation.decodeStream(src_stream, null, options);
									bitmapParams.setOriginalSize(options.outWidth, options.outHeight);
							
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} finally {
									if(src_stream != null) {
										try {
											src_stream.close();
										} catch (IOException e) {}
									}	
								}
								
							}
							// Returns only when decoding succeeded; otherwise the regular
							// lookup follows.
							if (resizedDrawable != null) {
								return resizedDrawable;
							}
						}
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				} finally {
					if (resizedCacheStream != null) {
						try {
							resizedCacheStream.close();
						} catch (Exception e) {}
					}
				}
			}
			
			/* Regular cache lookup */
			resizedDrawable = (BitmapDrawable) diskCache.getFromCache(url, params, signaller);
			
			if (cacheEnabled && resizedDrawable != null && needsResize)
			{
				// cache the resized drawable
				final BitmapDrawable cache = resizedDrawable;
				
				/* Write the file to the disk */
				Thread t = new Thread(
						new Runnable() {
							@Override
							public void run() {
								diskCache.addToCache(cacheKey, params, cache);
							}
						}
				);
				// run executes on the current thread, so the cache write finishes before this
				// method returns.
				t.run();
			}
		} 
		
		return resizedDrawable;
	}	
	
	private static <CallbackParams> boolean needsResize(CallbackParams p) { 
		if(p == null) {
			return false;
		}
		BitmapParams params = (BitmapParams) p;
		// Any of these fields set means the result differs from the source file and is worth
		// caching apart.
		return (params.scaling != 1 || params.requestedWidth > 0 || params.requestedHeight > 0 || params.powerOfTwo);
	}
	
	/**
	 * To begin with, make sure you don't try to open an FileInputStream as this would
	 * prevent the AssetDowloader object to write the file to the filesystem The idea here
	 * is to make sure there is only one instance of FileInputStream responsible for the
	 * file discriptor each time we need to use the BitmapFactory lib
	 */
	@Override
	public final Object getFromDisk(String url, Object extra, Task signaller) {
		return fetchDrawable(url, extra, signaller);
	}

	@Override
	public final void writeEntry(String url, Object extra, OutputStream os, Object holder) throws IOException {
		BitmapDrawable bd = (BitmapDrawable) holder;
		if (bd != null) {
			Bitmap b = bd.getBitmap();
			if (b != null) {
				// PNG at quality 100 keeps the cached copy lossless; a null holder or bitmap
				// writes nothing.
				b.compress(Bitmap.CompressFormat.PNG, 100, os);
			}
		}
	}
}
