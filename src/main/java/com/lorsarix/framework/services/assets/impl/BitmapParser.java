/*
 * Decodes an asset stream into a Bitmap using the supplied BitmapFactory options, and throws
 * IOException when decoding yields null.
 */
package com.lorsarix.framework.services.assets.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorsarix.framework.services.assets.AssetParser;

import java.io.IOException;
import java.io.InputStream;

public class BitmapParser implements AssetParser<Bitmap>
{
	final BitmapFactory.Options options;

	@Override
	public boolean resultCacheable()
	{
		// Load does not cache purgeable bitmaps; any other options allow caching.
		return !options.inPurgeable;
	}

	public BitmapParser(final BitmapFactory.Options options)
	{
		this.options = options;
	}

	@Override
	public Class<Bitmap> type()
	{
		return Bitmap.class;
	}

	@Override
	public Bitmap parse(final String path, final InputStream stream) throws Exception
	{
		final Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
		if (bitmap != null)
		{
			return bitmap;
		}
		else
		{
			throw new IOException("Failed to load bitmap, path: " + path);
		}
	}

}
