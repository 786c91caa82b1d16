/*
 * Robolectric test that feeds TextureAtlasParser's AtlasBuilder, on a separate thread, an XML
 * stream that breaks off mid-tag and then throws on every read. It checks that the callback fires
 * once with success and that the root tag's width was kept.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.callbacks.WorkDoneWithResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A texture atlas whose read fails part-way still finishes loading.
 */
@RunWith(RobolectricTestRunner.class)
public class TextureAtlasParserTest {

    @Test
    public void anAtlasWhoseReadFailsStillReportsDone() throws Exception {
        Game.initialize();
        final List<Boolean> results = new ArrayList<Boolean>();
        // Collects every onWorkDone result, so the size check catches both a missing call and a
        // repeated one.
        final WorkDoneWithResultCallback callback = new WorkDoneWithResultCallback() {
            @Override
            public void onWorkDone(boolean isSuccess) {
                results.add(isSuccess);
            }
        };
        // The parser's own callback does nothing; the callback under test is the one handed to
        // AtlasBuilder.
        final TextureAtlasParser atlas = new TextureAtlasParser("atlas/missing.xml", new WorkDoneWithResultCallback() {
            @Override
            public void onWorkDone(boolean isSuccess) {
            }
        });
        // Cut off inside the first Image tag: the root's width of 64 is readable, but the Image
        // element never closes.
        final byte[] xml = "<TextureAtlas width=\"64\" height=\"32\"><Image name=\"a\" left=\"0\"".getBytes("UTF-8");
        // The file's first bytes arrive, then every read fails, as on a storage error.
        final InputStream failing = new SequenceInputStream(new ByteArrayInputStream(xml), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("read failed");
            }
        });

        // Parsing runs off the test thread. A daemon thread with a 10-second join means a hang
        // turns into failed asserts rather than a stuck run.
        Thread parse = new Thread() {
            @Override
            public void run() {
                try {
                    atlas.new AtlasBuilder(callback).doWork("atlas/a.xml", failing);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        parse.setDaemon(true);
        parse.start();
        parse.join(10000);

        // An exception in the thread only reaches its uncaught handler, so these asserts are what
        // detect it. join makes the thread's writes to results visible here.
        assertEquals(1, results.size());
        assertTrue(results.get(0));
        assertEquals(64f, atlas.width, 0f);
    }
}
