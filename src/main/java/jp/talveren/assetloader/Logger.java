/*
 * Static logging facade that forwards each message to an ExternalLogger held through a
 * WeakReference, so the library never keeps that logger alive on its own. When no logger has been
 * set, or the one set has been garbage-collected, the calls return without doing anything. It also
 * gathers per-component debug switches and log tags, each tag derived from the class of the
 * component it names.
 */
package jp.talveren.assetloader;

import java.lang.ref.WeakReference;

import jp.talveren.assetloader.cache.Cache;
import jp.talveren.assetloader.cache.DiskCache;
import jp.talveren.assetloader.index.database.Database;

import unnamed.AssetCacheLoader;
import unnamed.AssetLoader;
import unnamed.BitmapDrawableParser;
import unnamed.IndexManager;
import unnamed.Md5VerifyingLoader;
import unnamed.ObjectCache;
import unnamed.RecyclingBitmapDrawable;
import unnamed.ScaledBitmapDrawableParser;
import unnamed.LoadTask;
import unnamed.TaskExecutors;
import unnamed.TaskLoader;

public final class Logger
{

   /**
    * Receiver for forwarded messages; the static methods here reach only its error, info and warn
    * methods.
    */
   public interface ExternalLogger
   {
      public void onLogVerbose(String tag, String msg);

      public void onLogInfo(String tag, String msg);

      public void onLogDebug(String tag, String msg);

      public void onLogError(String tag, String msg);

      public void onLogWarn(String tag, String msg);
   }

   /**
    * Static and not synchronized; each log method checks it for null and then dereferences it.
    */
   private static WeakReference<ExternalLogger> externalLogger;
   /**
    * Compile-time constants, so code guarded by a false flag can be dropped by the compiler.
    */
   public static final boolean ALL_DEBUG = false;
   public static final boolean ASSET_LOADER_DEBUG = true;
   public static final boolean BITMAP_DRAWABLE_PARSER_DEBUG = false;
   public static final boolean CACHE_DEBUG = false;
   public static final boolean DISKCACHE_DEBUG = false;
   public static final boolean DOWNLOADER_DEBUG = false;
   public static final boolean DOWNLOAD_FILE_CALLABLE_DEBUG = false;
   public static final boolean PARSER_DEBUG = false;
   public static final boolean TASKEXECUTORS_DEBUG = false;
   public static final boolean INDEXED_ASSET_LOADER_DEBUG = false;
   public static final boolean INDEXER_DEBUG = false;
   public static final boolean INDEXING_DOWNLOAD_FILE_CALLABLE_DEBUG = false;
   public static final boolean MD5_CHECKER_DEBUG = false;
   public static final boolean DATABASE_DEBUG = false;
   public static final boolean SHRINKING_BMP_DRAWABLE_PARSER_DEBUG = false;
   public static final boolean RECYCLING_BITMAP_DRAWABLE_DEBUG = false;

   /**
    * Tags are canonical class names, so renaming or moving a class changes the tag it logs under.
    */
   public static final String ASSET_LOADER_TAG = AssetLoader.class
         .getCanonicalName();
   public static final String BITMAP_DRAWABLE_PARSER_TAG = BitmapDrawableParser.class
         .getCanonicalName();
   public static final String CACHE_TAG = Cache.class.getCanonicalName();
   public static final String DISKCACHE_TAG = DiskCache.class
         .getCanonicalName();
   public static final String DOWNLOADER_TAG = TaskLoader.class
         .getCanonicalName();
   public static final String DOWNLOAD_FILE_CALLABLE_TAG = LoadTask.class
         .getCanonicalName();
   public static final String PARSER_TAG = Parser.class.getCanonicalName();
   public static final String TASKEXECUTORS_TAG = TaskExecutors.class
         .getCanonicalName();
   public static final String INDEXED_ASSET_LOADER_TAG = ObjectCache.class
         .getCanonicalName();
   public static final String INDEXER_TAG = IndexManager.class
         .getCanonicalName();
   public static final String INDEXING_DOWNLOAD_FILE_CALLABLE_TAG = Md5VerifyingLoader.class
         .getCanonicalName();
   public static final String MD5_CHECKER_TAG = AssetCacheLoader.class
         .getCanonicalName();
   /**
    * Uses getName rather than getCanonicalName; the two differ for nested classes, where getName
    * joins the names with a dollar sign.
    */
   public static final String DATABASE_TAG = Database.class.getName();
   public static final String SHRINKING_BMP_DRAWABLE_PARSER_TAG = ScaledBitmapDrawableParser.class
         .getCanonicalName();
   public static final String RECYCLING_BITMAP_DRAWABLE_TAG = RecyclingBitmapDrawable.class
         .getCanonicalName();


   public static void logError(String tag, String msg)
   {
      // The field check covers a logger never set; the later check covers a logger that has since
      // been collected.
      if (externalLogger != null)
      {
         // The referent is read once into a local so it cannot be collected between the null check
         // and the call.
         ExternalLogger reference = externalLogger.get();
         if (reference != null)
         {
            reference.onLogError(tag, msg);
         }
      }
   }

   public static void logInfo(String tag, String msg)
   {
      if (externalLogger != null)
      {
         ExternalLogger reference = externalLogger.get();
         if (reference != null)
         {
            reference.onLogInfo(tag, msg);
         }
      }
   }

   public static void logWarn(String tag, String msg)
   {
      if (externalLogger != null)
      {
         ExternalLogger reference = externalLogger.get();
         if (reference != null)
         {
            reference.onLogWarn(tag, msg);
         }
      }
   }

   /**
    * Only the message is forwarded, through onLogError with a prefix; the stack trace is dropped,
    * and a null message appears as the text null.
    */
   public static void logException(String tag, Exception ex)
   {
      if (externalLogger != null)
      {
         ExternalLogger reference = externalLogger.get();
         if (reference != null)
         {
            reference.onLogError(tag, "Caught Exception: " + ex.getMessage());
         }
      }
   }

}
