package unnamed;

import jp.talveren.assetloader.Logger;

public class ScaledBitmapDrawableParser extends BitmapDrawableParser {
	
	/* Flag to know if we should apply a default shrinking factor on the assets, works hand in hand with scale */
	protected boolean resizeEnabled;
	
	/* Default scale value */
	protected static float defaultScale = -1F;
	/* Scale factor applied to the BitmapParams */
	protected static float scale = -1F;
	
	@Override
	protected final <CallbackParams> CallbackParams prepareParams(CallbackParams extra) {
		// When resizing is off params pass through untouched.
		if (resizeEnabled) {
			if (extra != null) {
				if (extra instanceof BitmapParams) {
					((BitmapParams) extra).scaling = scale;
				} else {
					// Extra is not an instance of BitmapParams
					Logger.logWarn(Logger.SHRINKING_BMP_DRAWABLE_PARSER_TAG, "Warning the given parameter is not extending BitmapParams, the bitmap will not be resized");
				}
			} else {
				// Construct a BitmapParams object
				BitmapParams params = new BitmapParams();
				params.scaling = scale;
				// With no params a new BitmapParams is built so scaling still applies.
				extra = (CallbackParams) params;
			}
		}
		return extra;
	}
	
	@Override
	public final String buildKey(String aliasPath, Object params) {
		String result = super.buildKey(aliasPath, params);	
		
		if (params != null && aliasPath != null) {
			// Any non-null params are cast, so a type other than BitmapParams throws
			// ClassCastException here.
			BitmapParams bitmapParams = (BitmapParams) params;
			int indexLastDot = result.lastIndexOf('.');
			
			// Add the parameter to the file name e.g: "_0.25" for the scaling facto 1/4
			if (indexLastDot > 0) {
				// The scaling is inserted before the extension, e.g. "a_64_32.png" at 0.25 becomes
				// "a_64_32_0.25.png".
				result = result.substring(0, indexLastDot) + "_" + bitmapParams.scaling + result.substring(indexLastDot);
			} else {
				result += "_" + bitmapParams.scaling;
			}
		}
		return result;
	}
	
	protected ScaledBitmapDrawableParser() {
		// Null resources and basePath are passed to the parent.
		super(null, null);
	}	
}
