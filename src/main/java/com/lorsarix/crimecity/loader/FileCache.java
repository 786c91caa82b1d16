/*
 * Static helpers that store and find cached files under a fixed relative path. Files go to
 * external storage when it is mounted writable and to the app cache directory otherwise. Writers
 * resolve the location through getFullPathFile and prepare parent directories with createFileDir
 * before opening an output stream. Lookups and deletes check both locations, so a file saved in
 * either storage state is still found. copyFromZip and copyFile move bytes between streams the
 * caller has already opened.
 */
package com.lorsarix.crimecity.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Process;

import com.lorsarix.framework.util.IOUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * public FileCache utils
 * 
 */
public class FileCache {
    public static final String LOG_TAG = FileCache.class.getSimpleName();

    private static final int BUFFER_SIZE = 2048;
    private static final int IO_BUFFER_SIZE = 4 * 1024;

    public static final int ZIP_BUFFER_SIZE = 8 * 1024;

    private FileCache() {
        // do nothing
    }

    /**
     * Only the MEDIA_MOUNTED state counts. Read-only, removed or shared states all return false,
     * which sends writes to internal storage.
     */
    public static boolean isExternalStorageOnline() {
        final String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED) && !state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            return true;
        }
        return false;
    }

    /**
     * Throws when external storage is not mounted and returns null when the file is missing or
     * unreadable, so callers must handle both outcomes separately.
     */
    public static FileInputStream getExternalCachedFile(String file) throws IOException {
        if (isExternalStorageOnline()) {
            File fullPath = getExternalFullPathFile(file);
            if (fullPath.exists() && fullPath.canRead()) {
                return new FileInputStream(fullPath);
            }
        } else {
            throw new IOException("SD Card Offline");
        }
        return null;
    }

    /**
     * Returns null rather than throwing when the file is missing or unreadable; the caller closes
     * the returned stream.
     */
    public static FileInputStream getInternalCachedFile(Context c, String file) throws IOException {
        File fullPath = getInternalFullPathFile(c, file);
        if (fullPath.exists() && fullPath.canRead()) {
            return new FileInputStream(fullPath);
        }
        return null;
    }

    /**
     * Writes to external storage when it is mounted, otherwise to the internal cache, and returns
     * a fresh stream over the saved file. The input stream is always closed here.
     */
    public static InputStream saveFileToCache(Context context, String file, InputStream stream) throws IOException {

        // The location is decided once here, and the reopen below uses the same path even if the
        // storage state changes in between.
        File fullPath = getFullPathFile(context, file);

        createFileDir(fullPath);

        FileOutputStream fos = new FileOutputStream(fullPath);
        try {
            int inByte;
            final byte[] bytes = new byte[BUFFER_SIZE];
            while (true) {
                // read returns the number of bytes filled, from 1 up to 2048, or -1 at end of
                // stream, which ends the loop.
                inByte = stream.read(bytes);
                if (inByte == -1)
                    break;
                fos.write(bytes, 0, inByte);
            }
        } finally {
            // The nested finally closes the output file even if closing the input throws.
            try {
                stream.close();
            } finally {
                fos.close();
            }
        }

        // Reopens the file just written, because the input stream has been fully consumed and
        // closed.
        return new FileInputStream(fullPath);
    }

    /**
     * Saves the bitmap as PNG. The quality value 100 has no effect because PNG is lossless.
     */
    public static void saveBitmapToCache(Context context, String file, Bitmap bitmap) throws IOException {
        File fullPath = getFullPathFile(context, file);

        createFileDir(fullPath);

        FileOutputStream fos = new FileOutputStream(fullPath);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();
    }

    /**
     * Returns the resolved location after preparing its parent directory, without creating the
     * file itself.
     */
    public static File getFile(Context context, String filePath) throws IOException {
        File fullPath = getFullPathFile(context, filePath);
        createFileDir(fullPath);
        return fullPath;
    }

    /**
     * Deletes from both locations because the file could have been saved to either one. The
     * external copy is only reached while storage is mounted.
     */
    public static void deleteFileFromCache(Context context, String file) {
        if (isExternalStorageOnline()) {
            File fullPath = getExternalFullPathFile(file);
            if (fullPath.exists() || fullPath.isFile()) {
                fullPath.delete();
            }
        }
        File fullPath = getInternalFullPathFile(context, file);
        if (fullPath.exists() || fullPath.isFile()) {
            fullPath.delete();
        }
    }

    /**
     * Does nothing for null or for a file that already exists. When the parent directory is
     * missing, mkdirs on a ".nomedia" path inside it creates the parent along with that entry.
     * mkdirs is tried up to three times, with a 200 ms pause after each failure. The method is
     * static synchronized, so only one thread at a time runs it.
     */
    public synchronized static void createFileDir(File file) throws IOException {

        if (file == null) {
            return;
        }
        if (file.exists()) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            File nomedia = new File(parent, ".nomedia");

            // up to three attempts, waiting after each failed one
            for (int i = 0; i < 3; i++) {
                if (nomedia.mkdirs()) {
                    break;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Runs whether or not mkdirs succeeded, and may throw IOException to the caller.
            nomedia.createNewFile();

        }

    }

    /**
     * Checks the external copy first while storage is mounted, then the internal cache, and
     * returns true if either exists.
     */
    public static boolean isFileStoredInCache(Context context, String file) {
        if (isExternalStorageOnline()) {
            File fullPath = getExternalFullPathFile(file);
            if (fullPath.exists() || fullPath.isFile()) {
                return true;
            }
        }
        File fullPath = getInternalFullPathFile(context, file);
        if (fullPath.exists() || fullPath.isFile()) {
            return true;
        }
        return false;
    }

    private static File getFullPathFile(Context context, String file) {
        if (isExternalStorageOnline())
            return getExternalFullPathFile(file);
        else
            return getInternalFullPathFile(context, file);
    }

    private static File getExternalFullPathFile(String file) {

        // Uses the same relative layout as the internal path below, rooted at external storage.
        File fullPath = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.lorsarix.crimecity/files/" + file);
        return fullPath;
    }

    private static File getInternalFullPathFile(Context c, String file) {
        File fullPath = new File(c.getCacheDir() + "/Android/data/com.lorsarix.crimecity/files/" + file);
        return fullPath;
    }

    /**
     * Copies only the first zip entry into os, since an if is used rather than a loop. Any further
     * entries are ignored, and an empty archive writes nothing. The thread runs at foreground
     * priority during the copy. Afterwards it is set to the default priority, not back to whatever
     * priority it had before.
     */
    public static void copyFromZip(final InputStream is, final OutputStream os) throws IOException {
        Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
        final ZipInputStream zin = new ZipInputStream(new BufferedInputStream(is));
        try {
            ZipEntry ze;
            if ((ze = zin.getNextEntry()) != null) {
                final byte[] bytes = new byte[IO_BUFFER_SIZE];

                int count;
                while ((count = zin.read(bytes)) != -1) {
                    os.write(bytes, 0, count);
                }
            }
        } finally {
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            IOUtil.close(zin);
        }
    }

    /**
     * Transfers the whole source file from position 0, regardless of the stream's current
     * position. Both channels are then closed, even if closing the first one throws.
     */
    public static void copyFile(final FileInputStream fromFile, final FileOutputStream toFile) throws IOException {

        FileChannel fromChannel = null;
        FileChannel toChannel = null;

        try {
            fromChannel = fromFile.getChannel();
            toChannel = toFile.getChannel();

        	fromChannel.transferTo(0, fromChannel.size(), toChannel);            

        } finally {
            try {
                if (fromChannel != null) {
                    fromChannel.close();
                }
            } finally {
                if (toChannel != null) {
                    toChannel.close();
                }
            }
        }

    }

}
