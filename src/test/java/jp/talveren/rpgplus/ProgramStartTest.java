package jp.talveren.rpgplus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import gameserver.GameServer;
import unnamed.Game;

/**
 * The start command (see README): starts the stand-in game server on the loopback, lets Robolectric create
 * the Application from the manifest and launch the manifest's launcher activity, waits for the login to
 * finish, and writes what the screen shows to out/screen.png and the program's log to out/log.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStartTest {

    @Test
    public void startsOnTheMapScreenAndLogsIn() throws Exception {
        File out = new File("out");
        out.mkdirs();
        ShadowLog.stream = new PrintStream(new FileOutputStream(new File(out, "log.txt")), true);
        GameServer server = new GameServer("cc_20140818_37783", new File("stubs/gameserver/data"), 0).start(8080);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(start, launch).setup().get();
            long deadline = System.currentTimeMillis() + 90_000;
            while (!Game.isInitialized() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View screen = activity.getWindow().getDecorView();
            screen.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 800, 480);
            Bitmap shot = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            assertTrue("the login did not finish", Game.isInitialized());
        } finally {
            server.stop();
        }
    }
}
