package jp.talveren.assetloader.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.talveren.assetloader.concurrent.Task;
import jp.talveren.assetloader.interfaces.AssetCache;

/*
 * WHAT : A file system cache manager for asset loading.  Files are stored according to the 
 *        cache directory and subdirectory that were provided.
 *        
 * NOTE :
 * - Expects binary data.
 * - Thread safe if the deriving class is thread safe.
 * - Operations may involve I/O which should not be run on the UI thread.
 * - All path indexing is relative TO the cache directory.
 * - Derived classes must implement readFromFile and writeToFile.
 */
abstract public class DiskCache <Result> implements AssetCache<Result>{
	
	/** The full path to the cache directory */
	public final String cacheDirectory;
	
	/**
	 * Create a new DiskCache.
	 * @param cacheDirectory - The directory for storing cached files
	 * 
	 */
	public DiskCache(String cacheDirectory) {
		this.cacheDirectory = cacheDirectory;
		if(this.cacheDirectory != null) {
			new File(this.cacheDirectory).mkdirs();
		}
	}
	
	/**
	 * Convenience method for opening an input stream for reading assets.
	 * @return an FileInputStream if it exists, null if it does not or cannot exist.
	 */
	public final FileInputStream openInputStream(String path) {
		if(cacheDirectory == null)
			return null;
		String fullPath = cacheDirectory + path;
		
		File file = new File(fullPath);
		if(file.exists()) {
			try {
				return new FileInputStream(file);
			} catch (FileNotFoundException e) {
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Convenience method for opening an output stream for writing assets.
	 * Will create intermediate directories as necessary.
	 * @return an FileOutputStream if it can be created, null if it does not or cannot exist.
	 */
	public final FileOutputStream openOutputStream(String path) {
		if(cacheDirectory == null)
			return null;
		String fullPath = cacheDirectory + path;
		
		File file = new File(fullPath);
		File parent = file.getParentFile();
		if(parent != null)
			parent.mkdirs();
		try {
			return new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			return null;
		}
	}
	
	/**
	 * Add the object. May be overridden for custom implementations.
	 * The add success may be verified using the deriving class' exists method.
	 * If writing fails with an IOException, the partially written file is deleted.
	 * @param path
	 * @param callbackParams
	 * @param result
	 */
	@Override
	public <CallbackParams> void addToCache(String path, CallbackParams callbackParams, Result result) {
		if(cacheDirectory == null)
			return;
		String fullPath = cacheDirectory + path;
		
		File file = new File(fullPath);
		if(file.exists()) {
			// Already present in cache.
			return;
		}
		File parent = file.getParentFile();
		if(parent != null)
			parent.mkdirs();
		
		FileOutputStream writer = null;
		try {
			writer = new FileOutputStream(file);
			writeToFile(path, callbackParams, writer, result);
		} catch (IOException e) {
			if(writer != null) {
				try {
					writer.close();
				} catch (Exception e2) {
					// Consume
				}
			}
			if(file.exists())
				file.delete();
		} finally {
			if(writer != null) {
				try {
					writer.close();
				} catch (Exception e2) {
					// Consume
				}
			}
		}
	}
	
	/**
	 * Get the asset with the provided path.
	 * This method does not guarantee that the result will return a valid object, if it cannot be found and another cache asset loader cannot be found.
	 */
	@Override
	public <CallbackParams> Result getFromCache(String path, CallbackParams callbackParams, Task<String, Integer, Result> task) {
		Result result = null;
		FileInputStream reader = openInputStream(path);
		if(reader != null) {
			try {
				result = readFromFile(path, callbackParams, reader);
			} catch (IOException e2) {
				// Report the read error to the task as progress value -2
				if(task != null)
					task.publishProgress(-2);
				result = null;
			} finally {
				if(reader != null) {
					try {
						reader.close();
					} catch (Exception e2) {
						// Consume
					}
				}
			}
		}
		return result;
	}

	/**
	 * Reads a file from a disk cache. Implement this to open an input stream as required for your asset.
	 * The implementing method should not concern itself with closing the given reader or opening a file except for whatever special reading method would otherwise not work on Android.
	 * The reader must be closed by the caller using the given method.
	 */
	public abstract <CallbackParams> Result readFromFile(String path, CallbackParams callbackParams, InputStream reader) throws IOException;
	
	/**
	 * Writes a file to a disk cache. Implement this to write to the output stream as required for your asset.
	 * The implementing method should not concern itself with closing the given writer or opening a file except for whatever special writing method would otherwise not work on Android.
	 * The writer must be closed by the caller using the given method.
	 */
	public abstract <CallbackParams> void writeToFile(String path, CallbackParams callbackParams, OutputStream writer, Result result) throws IOException;

	/**
	 * Deletes the uniquely identified file on this disk cache.
	 */	
	@Override
	public void deleteInCache(String path) {
		if(cacheDirectory == null)
			return;
		String fullPath = cacheDirectory + path;
		
		File file = new File(fullPath);
		if(file.exists()) {
			file.delete();
		}
	}

	/**
	 * Clear the cache.
	 */
	@Override
	public void clear() {
		if(cacheDirectory == null)
			return;
		File cacheDir = new File(cacheDirectory);
		if(cacheDir.exists())
			deleteRecursively(cacheDir);
	}
	
	private void deleteRecursively(File file) {
		if(file == null)
			return;
		if(file.isDirectory()) {
			File[] subfiles = file.listFiles();
			if(subfiles != null) {
			    for (File subfile : subfiles) {
			    	deleteRecursively(subfile);
			    }
			}
		}
	    file.delete();
	}
	
	@Override
	public boolean isInCache(String path) {
		if(cacheDirectory == null)
			return false;
		String fullPath = cacheDirectory + path;
		
		File file = new File(fullPath);
		return file.exists();
	}
}
