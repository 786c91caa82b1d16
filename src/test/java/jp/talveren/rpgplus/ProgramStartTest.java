package jp.talveren.rpgplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import com.android.vending.billing.InAppBillingService;
import com.lorsarix.crimecity.R;
import gameserver.GameServer;
import jp.talveren.rpgplus.commonlocal.rivals.CCPVPActivity;
import jp.talveren.rpgplus.game.activities.MenuActivity;
import jp.talveren.rpgplus.game.activities.bank.BankActivity;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import unnamed.Game;
import unnamed.GameState;
import unnamed.PlayerInventory2;
import unnamed.PlayerItemEntry;
import unnamed.PrefKeys;
import unnamed.PurchaseStarter;
import unnamed.TutorialManager;
import unnamed.TutorialSection;

/**
 * The start command (see README): starts the stand-in game server on the loopback, lets Robolectric create
 * the Application from the manifest and launch the manifest's launcher activity, waits until the login has
 * shown the first map (MapViewActivity.isMapReady), draws the map's first frame as the host would, and writes
 * what the screen shows to out/screen.png and the program's log to out/log.txt.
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
            ActivityController<? extends Activity> controller = launch(app);
            MapViewActivity activity = (MapViewActivity) controller.get();
            final boolean[] itemsLoaded = {false};
            // Until the first map has loaded, then 3 s more for the HUD.
            if (pumpUntil(() -> activity.isMapReady, 120_000)) {
                drawFirstFrame(activity);
                PlayerInventory2.forPlayer(GameState.getInstance().player.player.mPlayerID).itemsFuture.new PostConsumer() {
                    @Override
                    protected void consume(Collection<PlayerItemEntry> items) {
                        itemsLoaded[0] = true;
                    }
                };
                pumpUntil(() -> false, 3_000);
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
            List<String> log = Files.readAllLines(new File(out, "log.txt").toPath());
            assertTrue("the map screen was not shown; the log ends:\n"
                    + String.join("\n", log.subList(Math.max(0, log.size() - 40), log.size())), activity.isMapReady);

            // What the first frame started: the player's items were loaded (load_player_items).
            assertTrue(itemsLoaded[0]);
            // The login counted one game start.
            assertEquals(1, Game.getPrefsService().getInt(PrefKeys.GAME_STARTS, 0));
            // A new player's tutorial waits at TAP_MENU with only the menu button usable; the menu button moves it on.
            assertFalse(activity.travelController.moveAcButton.isEnabled());
            activity.menuButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(TutorialSection.TAP_STORE, TutorialManager.getInstance().currentSection.sectionId);
            assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // The rivals button opens the rivals screen, which the manifest names.
            activity.mobsterButton.performClick();
            Intent rivals = shadowOf(activity).getNextStartedActivity();
            assertEquals(CCPVPActivity.class.getName(), rivals.getComponent().getClassName());
            assertNotNull(app.getPackageManager().resolveActivity(rivals, 0));
            // The bank: the server keeps a deposit (less its fee), and refuses a withdrawal above the balance with the
            // reason the screen shows.
            BankActivity bank = Robolectric.buildActivity(BankActivity.class).setup().get();
            TextView balance = bank.findViewById(R.id.bank_balance_textview);
            ((EditText) bank.findViewById(R.id.deposit_amount_edittext)).setText("1000");
            bank.onClickDeposit(null);
            assertTrue(pumpUntil(() -> "900".equals(balance.getText().toString()), 10_000));
            ((EditText) bank.findViewById(R.id.withdraw_amount_edittext)).setText("999999");
            bank.onClickWithdraw(null);
            assertTrue(pumpUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.message_textview) != null, 10_000));
            TextView reason = ShadowDialog.getLatestDialog().findViewById(R.id.message_textview);
            assertEquals("You don't have that much money in the bank.", reason.getText().toString());
            assertEquals("900", balance.getText().toString());
            // ADD FUNDS: billing is supported, and a pack's purchase ends unpaid (the stand-in store takes no payment).
            long gold = GameState.getInstance().player.getGold();
            PurchaseStarter.startPurchase(bank, Game.getAllProducts().iterator().next());
            assertTrue(GameState.getInstance().purchaser.isBillingSupported() && !GameState.getInstance().purchaser.isPurchaseInProgress());
            assertEquals(gold, GameState.getInstance().player.getGold());
            // A map frame moves the area's walks on: a walk holds up no travel once a frame is drawn.
            unnamed.AvatarCharacter avatar = unnamed.HoodManager.getInstance().area.areaView.avatar;
            avatar.walkTo(avatar.info.position);
            drawFirstFrame(activity);
            assertFalse(unnamed.HoodManager.getInstance().area.areaView.isBusy());
            // The travel button's text lies on the view that takes the button's taps.
            android.graphics.Rect tapArea = new android.graphics.Rect(), text = new android.graphics.Rect();
            activity.travelController.moveAreaImage.getHitRect(tapArea);
            activity.travelController.moveAreaText.getHitRect(text);
            assertTrue(tapArea + " " + text, tapArea.contains(text));
            // Leaving the map schedules the reminders.
            controller.pause();
            List<String> alarms = new ArrayList<String>();
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
                alarms.add(shadowOf(alarm.operation).getSavedIntent().getAction());
            }
            assertTrue(alarms.toString(), alarms.contains("jp.talveren.rpgplus.intents.PLAYER_CHECK_ALIVE_1"));
            // Back on the map, the HUD shows the money the deposit left.
            controller.resume();
            TextView money = activity.findViewById(R.id.hud_money_textview);
            assertTrue(money.getText().toString(), pumpUntil(() -> "4,000".equals(money.getText().toString()), 5_000));
            // A buy is kept in the saved command queue (what a restart sends) as soon as it is made.
            new unnamed.BuyItemCommand(new java.lang.ref.WeakReference<Context>(activity),
                    new unnamed.RewardItem(GameState.getInstance().consumableManager.getEnergy()), 1L, null, null);
            String saved = Game.getPrefsService().getString("persistedCommandQueue", null);
            assertNotNull(saved);
            assertTrue(((List<?>) unnamed.ObjectSerializer.deserialize(saved)).stream()
                    .anyMatch(c -> "buy".equals(((jp.talveren.rpgplus.data.Command) c).mMethodName)));
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper (one due task at a time, its clock following the wall clock) until done or ms have passed. */
    /**
     * As the host starts the program: the store app's part (it holds the billing service, and binding it gives the
     * stand-in InAppBillingService (stubs/), which takes no payment), then the manifest's launcher activity.
     */
    static ActivityController<? extends Activity> launch(Application app) throws ClassNotFoundException {
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForService(store, new IntentFilter(billing.getAction()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing, store, new InAppBillingService());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(start, launch).setup();
    }

    private static boolean pumpUntil(BooleanSupplier done, long ms) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long last = System.currentTimeMillis(), deadline = last + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            for (int i = 0; i < 200 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            ShadowSystemClock.advanceBy(Duration.ofMillis(now - last));
            last = now;
        }
        return done.getAsBoolean();
    }

    /**
     * The host's part that Robolectric leaves out: GLSurfaceView never calls its renderer, so the map's
     * renderer gets its surface and a first frame here, on a GL that draws nothing (each call answers 0,
     * false or null). What the first frame starts (the post-login load) then runs as on a device.
     */
    private static void drawFirstFrame(MapViewActivity activity) {
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> method.getReturnType().isPrimitive() && method.getReturnType() != void.class
                        ? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null);
        activity.mapView.renderer.onSurfaceCreated(gl, null);
        activity.mapView.renderer.onSurfaceChanged(gl, 800, 480);
        activity.mapView.renderer.onDrawFrame(gl);
    }
}
