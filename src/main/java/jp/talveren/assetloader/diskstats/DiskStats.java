package jp.talveren.assetloader.diskstats;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StatFs;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class DiskStats {
	
	private String path;

	public DiskStats(String filePath) {
		this.path = filePath;
	}

	/**
	 * Returns free space on the volume holding the path in whole megabytes, rounded down, or -1
	 * when StatFs cannot examine the path.
	 */
	public final long getAvailableMegabytes() {

		StatFs stat = openStatFs();

		long result;

		if (stat != null) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

				// use new method for recent Android versions
				result = (int) (stat.getAvailableBytes() / 1024 / 1024);
			} else {

				// use deprecated methods for older Android versions
				long blockCount = stat.getAvailableBlocks();
				long blockSize = stat.getBlockSize();
				// For example 2560 blocks of 4096 bytes give 10485760 bytes, which is 10 MB.
				result = (blockCount * blockSize) / 1024 / 1024;
			}

		} else {
            result = -1;
		}

        return result;
	}

	/**
	 * Returns null instead of throwing when StatFs rejects the path, so the caller can report -1.
	 */
	private StatFs openStatFs() {

		StatFs stat = null;

		try {
			stat = new StatFs(this.path);
		} catch (IllegalArgumentException e) {
			// The path could not be examined; null is returned
		}

		return stat;
	}
}
