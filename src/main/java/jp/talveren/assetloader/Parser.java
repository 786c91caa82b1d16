/*
 * Base class for turning loaded bytes into a Result and caching it in memory and on disk. A
 * subclass supplies read and getSizeOf. The constructor wires an anonymous memory Cache that sizes
 * entries with getSizeOf and an anonymous DiskCache that writes through writeEntry and reads back
 * through read. Every cache lookup or store first maps the key through buildKey, so overriding it
 * changes the key used in both caches. downloadToFile streams raw bytes to a temporary file and
 * renames it into place, and loadResult then reads that entry from disk and copies it into memory.
 */
package jp.talveren.assetloader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.talveren.assetloader.cache.Cache;
import jp.talveren.assetloader.cache.DiskCache;
import jp.talveren.assetloader.concurrent.Task;
import jp.talveren.assetloader.diskstats.DiskStats;

public abstract class Parser<Result>
{
   public abstract <CallbackParams> Result read(int flags, String key,
         CallbackParams callbackParams, InputStream inputStream)
         throws IOException;

   public abstract int getSizeOf(Result result);

   protected Cache<Result> memoryCache;

   protected DiskCache<Result> diskCache;

   public int flags;

   public DiskStats diskStats;

   /**
    * With no directory, the disk cache is built with a null directory and diskStats stays null.
    */
   public Parser()
   {
      initCaches(null);
      flags = 0;
   }

   public Parser(String directory)
   {
      initCaches(directory);
      flags = 0;
      diskStats = new DiskStats(directory);
   }

   private void initCaches(String directory)
   {
      memoryCache = new Cache<Result>()
      {
         @Override
         public final int getSizeOf(Result result)
         {
            // Delegates to the subclass so the memory cache weighs entries by the parser's own
            // size measure.
            return Parser.this.getSizeOf(result);
         }
      };

      diskCache = new DiskCache<Result>(directory)
      {
         @Override
         public final <CallbackParams> void writeToFile(String file,
               CallbackParams callbackParams, OutputStream fileOutputStream,
               Result value) throws IOException
         {
            writeEntry(file, callbackParams, fileOutputStream, value);
         }

         @Override
         public final <CallbackParams> Result readFromFile(String file,
               CallbackParams callbackParams, InputStream fileInputStream)
               throws IOException
         {
            // Disk reads pass the literal flags value 2, not the flags field.
            return read(2, file, callbackParams, fileInputStream);
         }
      };
   }

   /**
    * By default the raw key is used; an override can fold callbackParams in so one source yields
    * distinct cache entries.
    */
   public <CallbackParams> String buildKey(String key, CallbackParams callbackParams)
   {
      return key;
   }

   /**
    * Only the disk cache is cleared; entries already in memory remain.
    */
   public final void clearCache()
   {
      diskCache.clear();
   }

   public <CallbackParams> Result getFromMemory(String key,
         CallbackParams callbackParams,
         Task<String, Integer, Result> loadingTask)
   {
      Result result = null;

      // A null key yields null without touching the cache.
      if (key != null)
      {
         String cacheKey = buildKey(key, callbackParams);
         result = memoryCache.getFromCache(cacheKey, callbackParams,
               loadingTask);
      }
      return result;
   }

   public <CallbackParams> Result getFromDisk(String key,
         CallbackParams callbackParams,
         Task<String, Integer, Result> loadingTask)
   {
      Result result = null;

      if (key != null)
      {
         String cacheKey = buildKey(key, callbackParams);
         result = diskCache.getFromCache(cacheKey, callbackParams, loadingTask);
      }
      return result;
   }

   public final <CallbackParams> void putToMemory(String key,
         CallbackParams callbackParams, Result result)
   {
      // Null keys or results are ignored, so loadResult skips the memory store when the disk read
      // returned null.
      if (key == null || result == null)
      {
         return;
      }

      String cacheKey = buildKey(key, callbackParams);

      memoryCache.addToCache(cacheKey, callbackParams, result);
   }

   public final <CallbackParams> void downloadToFile(String path,
         InputStream inputStream) throws IOException
   {
      // Bytes go to a sibling name first, so path icon becomes icon_tmp and a half-written file
      // never sits under the final name.
      String file = path + "_tmp";

      // An existing temp entry is treated as a download already in progress for the same path.
      if (diskCache.isInCache(file))
      {
         throw new IOException("Already downloading this file " + path);
      }

      FileOutputStream fileOutputStream;
      if ((fileOutputStream = diskCache.openOutputStream(file)) == null)
      {
         diskCache.deleteInCache(file);
         throw new IOException("Could not write to sdcard " + path);
      }

      BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
      BufferedOutputStream outputStream = new BufferedOutputStream(fileOutputStream);

      try
      {
         int byteRead;
         // Copies one byte at a time; the buffered wrappers keep each byte from reaching the
         // underlying streams.
         while ((byteRead = bufferedInputStream.read()) != -1)
         {
            outputStream.write(byteRead);
         }
      }
      catch (IOException e)
      {
         Logger.logError(Logger.PARSER_TAG, "Error while writing file to sdcard " + file);
         diskCache.deleteInCache(file);

         // The original IOException is not chained; only the path reaches the caller.
         throw new IOException("Could not write to sdcard " + path);
      }
      finally
      {
         // Closing flushes the buffered output; a failure here also deletes the temp file and
         // propagates.
         try
         {
            outputStream.close();
            fileOutputStream.close();
         }
         catch (IOException e)
         {
            diskCache.deleteInCache(file);
            throw e;
         }
      }

      boolean successfullyRenamed = false;
      if (diskCache.cacheDirectory != null)
      {
         // Full paths are built by concatenating cacheDirectory and the name with no separator
         // added.
         File temp = new File(diskCache.cacheDirectory + file);
         if (temp.exists())
         {
            File newName = new File(diskCache.cacheDirectory + path);
            if (newName.exists())
            {
               // Any previous file at the final name is removed first so the rename can take its
               // place.
               newName.delete();
            }

            successfullyRenamed = temp.renameTo(newName);
         }
      }

      // A failed or skipped rename removes the temp file but returns normally, so callers get no
      // exception in that case.
      if (!successfullyRenamed)
      {
         diskCache.deleteInCache(file);
      }
   }

   /**
    * Reads an entry that a download task has written to the disk cache and keeps it in memory.
    */
   public final <CallbackParams> Result loadResult(String key,
         CallbackParams callbackParams,
         Task<String, Integer, Result> loadingTask)
   {
      Result result = getFromDisk(key, callbackParams, loadingTask);
      putToMemory(key, callbackParams, result);
      return result;
   }

   public final <CallbackParams> void putToDisk(String key,
         CallbackParams callbackParams, Result result)
   {
      if (key == null || result == null)
      {
         return;
      }

      String cacheKey = buildKey(key, callbackParams);

      diskCache.addToCache(cacheKey, callbackParams, result);
   }

   /**
    * Creates the directory when missing, ignoring the mkdirs result, then reports whether it can
    * be written.
    */
   public <CallbackParams> boolean isCacheWritable(CallbackParams callbackParams)
   {
      if (diskCache.cacheDirectory != null)
      {
         File directory = new File(diskCache.cacheDirectory);
         if (!directory.exists())
         {
            directory.mkdirs();
         }
         if (directory.canWrite())
         {
            return true;
         }
      }
      return false;
   }

   /**
    * This and supportsDiskCache return false unless a subclass overrides them.
    */
   public <CallbackParams> boolean isCacheable(CallbackParams callbackParams)
   {
      return false;
   }

   public <CallbackParams> boolean supportsDiskCache()
   {
      return false;
   }

   /**
    * The default writes nothing; the disk cache's writeToFile calls this, so a subclass that
    * stores results on disk must override it.
    */
   public <CallbackParams> void writeEntry(String file,
         CallbackParams callbackParams, OutputStream fileOutputStream,
         Result value) throws IOException
   {
   }

   public final DiskCache<Result> getDiskCache()
   {
      return diskCache;
   }
}
