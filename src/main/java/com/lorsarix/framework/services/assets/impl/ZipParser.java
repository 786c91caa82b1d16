/*
 * Extracts every entry of a zip asset into phone storage and scans each extracted file as XML for
 * image names listed under a requiredimages key. Each entry is written through PhoneDevice.store
 * with a WriteableStream over the zip stream, then reopened with load and pull-parsed. The
 * extracted files stay on disk, and only the set of image names is returned.
 */
package com.lorsarix.framework.services.assets.impl;

import android.os.Process;

import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.framework.services.assets.AssetParser;
import com.lorsarix.framework.util.IOUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ZipParser implements AssetParser<Set<String>> {

    private final PhoneDevice phoneDevice;

    public ZipParser(final PhoneDevice phoneDevice) {
        this.phoneDevice = phoneDevice;
    }

    @Override
    public Class type() {
        return Set.class;
    }

    @Override
    public boolean resultCacheable() {
        // Load never caches this result, so every load repeats the extraction.
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Set<String> parse(final String path, final InputStream is) throws Exception {
        Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);

        final Set<String> imagesRequired = new HashSet<String>();
        final ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
        try {

            ZipEntry ze = null;
            while ((ze = zis.getNextEntry()) != null) {
                // Saved under the path AssetUtils.getAnimationAssetPath gives for the entry name.
                // WriteableStream stops at the end of the current entry and leaves zis open. If
                // store fails it returns null, and the following load throws, ending the whole
                // parse with an exception.
                final AssetDescriptor descr = phoneDevice.store(AssetUtils.getAnimationAssetPath(ze.getName()),
                        new WriteableStream(zis, false));
                final InputStream animIs = phoneDevice.load(descr);
                try {
                    final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setValidating(false);
                    final XmlPullParser myxml = factory.newPullParser();
                    myxml.setInput(animIs, null);
                    int eventType = myxml.getEventType();
                    String name = null;
                    // key keeps its value until the next key tag, so every string element after a
                    // requiredimages key is collected; for example, a requiredimages key followed
                    // by an array holding strings a.png and b.png yields both names.
                    String key = null;
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                name = myxml.getName();
                                // find required images keys
                                if (name.equals("key")) {
                                    // nextText moves the parser to the key's end tag, so the
                                    // next() call continues after it.
                                    key = myxml.nextText();
                                }
                                // get required images from key
                                else if (key != null && name.equals("string") && key.equals("requiredimages")) {
                                    final String text = myxml.nextText();
                                    if (!imagesRequired.contains(text)) {
                                        imagesRequired.add(text);
                                    }
                                }
                                break;
                        }
                        eventType = myxml.next();
                    }
                }
                finally {
                    IOUtil.close(animIs);
                }
            }
        }
        finally {
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            // Closes both the zip wrapper and the caller's stream, even when an entry fails.
            IOUtil.close(zis);
            IOUtil.close(is);
        }

        return imagesRequired;

    }
}
