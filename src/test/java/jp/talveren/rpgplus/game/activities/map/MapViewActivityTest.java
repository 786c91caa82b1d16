package jp.talveren.rpgplus.game.activities.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.data.databaserow.Level;
import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTableTest;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.lorsarix.crimecity.R;
import jp.talveren.rpgplus.game.dialog.ExitDialog;
import jp.talveren.rpgplus.kingofthehill.uplink.UplinkManager;
import unnamed.GameSessionManager;
import unnamed.GameState;
import unnamed.HoodLayoutController;
import unnamed.MapTravelController.TravelDestination;
import unnamed.PlayerStats;
import unnamed.SpeechBubble;
import unnamed.TextLabel;
import unnamed.TextTexture;
import unnamed.TexturedQuad;
import unnamed.WarDeclaredDialog;
import unnamed.WarStartedDialog;

@RunWith(RobolectricTestRunner.class)
public class MapViewActivityTest {

    @Rule
    public final MapScreenRule mapScreen = new MapScreenRule();

    @Test
    public void backOutsideTheTutorialAsksBeforeQuitting() {
        MapViewActivity map = mapScreen.open();
        map.onBackPressed();

        assertFalse(map.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
    }

    /** The uplink's kinghill.WarDeclared opens the War Declared popup on the map the login bound while it is resumed, and none once it has paused. */
    @Test
    public void aWarDeclaredOnTheUplinkOpensItsPopupOnTheResumedMapOnly() throws Exception {
        MapViewActivity map = mapScreen.open();
        GameState.getInstance().player.player.mPlayerID = "100001";
        JsonNode warDeclared = new ObjectMapper().readTree("{\"event\":\"kinghill.WarDeclared\",\"payload\":{}}");
        map.onResume();
        map.bindViews();
        UplinkManager.getInstance().onEvent(warDeclared);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog popup = lastShown(WarDeclaredDialog.class);
        popup.dismiss();
        map.loadingHood = false;
        map.onPause();
        UplinkManager.getInstance().onEvent(warDeclared);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(popup instanceof WarDeclaredDialog);
        assertSame(popup, lastShown(WarDeclaredDialog.class));
    }

    /** A later kinghill.WarStarted on the uplink opens War Started on the resumed map and closes the War Declared popup open there. */
    @Test
    public void warStartedClosesAnOpenWarDeclaredThroughTheMapsOwnRegistration() throws Exception {
        MapViewActivity map = mapScreen.open();
        GameState.getInstance().player.player.mPlayerID = "100001";
        map.onResume();
        map.bindViews();
        UplinkManager.getInstance().onEvent(new ObjectMapper().readTree("{\"event\":\"kinghill.WarDeclared\",\"payload\":{}}"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog declared = lastShown(WarDeclaredDialog.class);
        UplinkManager.getInstance().onEvent(new ObjectMapper().readTree("{\"event\":\"kinghill.WarStarted\",\"payload\":{\"war_id\":\"1-1\"}}"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(declared instanceof WarDeclaredDialog);
        assertNotNull(lastShown(WarStartedDialog.class));
        assertFalse(declared.isShowing());
    }

    /** The last popup of the type shown: the login the map starts fails (no server) and shows its error at any time. */
    private static Dialog lastShown(Class<? extends Dialog> type) {
        return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).reduce((a, b) -> b).orElse(null);
    }

    @Test
    public void openingTheMapAgainStartsANewSession() {
        GameSessionManager.getInstance().state.mode = TravelDestination.HOOD;
        MapViewActivity map = mapScreen.open();

        assertEquals(TravelDestination.INVALID, GameSessionManager.getInstance().state.mode);
    }

    /** The job bar that JobInfoController and RivalHoodController show carries the target's name before the job's. */
    @Test
    public void theJobBarShowsItsTargetsName() {
        MapViewActivity map = mapScreen.open();
        View targetName = map.findViewById(R.id.target_name_textview);

        assertEquals(map.findViewById(R.id.include_job_info_bar), targetName.getParent());
        assertEquals(View.VISIBLE, targetName.getVisibility());
    }

    /** A player at the top level (13: 780 + 130 xp) past its 910 xp: the HUD's level bar fills, then the HUD leaves its 10 ms refresh. */
    @Test
    public void pastTheTopLevelsExperienceTheFullLevelBarEndsTheFastRefresh() {
        MapViewActivity map = mapScreen.open();
        playAtTheTopLevel(1000);
        map.bindViews();
        int[] runs = new int[1];
        Runnable hud = map.updateHudRunnable;
        map.updateHudRunnable = () -> { runs[0]++; hud.run(); };
        map.handler.post(map.updateHudRunnable);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        runs[0] = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(100, map.hudUpdater.levelBar.getProgress());
        assertTrue(runs[0] + " refreshes in 2 s", runs[0] < 10);
    }

    /** Makes the player one at the top level, 13 (780 + 130 xp), with the given experience; returns the game's player stats. */
    private static PlayerStats playAtTheTopLevel(long experience) {
        PlayerStats stats = GameState.getInstance().player;
        stats.loadLevels(Collections.singletonList(new Level(13, 13, 130, 780, 0, 0, 0, 0, 0, 0, 0, 0, 0)));
        Player player = new Player();
        stats.player.mPlayerID = player.mPlayerID = "100001";
        player.mLevel = 13;
        player.mExperience = experience;
        stats.setPlayer(player, null);
        return stats;
    }

    /** The HUD's mafia attack, shown at 100, follows a drop of less than 25 to 90. */
    @Test
    public void theHudsMafiaAttackFollowsASmallDrop() {
        MapViewActivity map = mapScreen.open();
        PlayerStats stats = playAtTheTopLevel(0);
        GameState.getInstance().sharedGameProperties.mainHudAttackVisibility = true;
        stats.mafiaAttack = 100;
        map.bindViews();
        map.handler.post(map.updateHudRunnable);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        stats.mafiaAttack = 90;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        TextView attack = map.findViewById(R.id.hud_mafiaattack_textview);
        assertEquals("90", attack.getText().toString());
    }

    /**
     * Goals > Put Down Roots > BUY from Canal Street: the goal status popup's result (type 19) travels home and places
     * the Laundromat there to be bought.
     */
    @Test
    public void aGoalsBuildingBuyAwayFromHomePlacesTheBuildingInTheHood() throws Exception {
        MapViewActivity map = mapScreen.open();
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        GameState.getInstance().player.player.mPlayerID = "100001";
        GameSessionManager.getInstance().state.mode = TravelDestination.PVE;

        map.processIntent(new Intent().putExtra(MapViewActivity.INTENT_EXTRA_TYPE, 19)
                .putExtra("jp.talveren.rpgplus.extras.itemId", "building")
                .putExtra("jp.talveren.rpgplus.extras.itemType", 4));
        for (long end = System.currentTimeMillis() + 5000; !(map.mapView.controller instanceof HoodLayoutController)
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(map.mapView.controller instanceof HoodLayoutController);
        assertTrue(GameSessionManager.getInstance().isInHood());
    }

    /**
     * A job's bubble, as MapObject.setBubbleText makes it: each label's texture is its text's size rounded up to powers
     * of two, and the text, drawn into the shared bitmap, lies inside it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aJobBubblesLabelsHaveTexturesOfTheirTextsSizeWithTheTextInside() {
        SpeechBubble bubble = new SpeechBubble("Step: 3/20");
        for (TextLabel label : new TextLabel[]{bubble.firstText, bubble.accentText}) {
            label.texture.createBitmap(false);
            Bitmap bitmap = TextTexture.sMassiveBitmap;
            int left = 512, right = -1, bottom = -1;
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
                        left = Math.min(left, x);
                        right = Math.max(right, x);
                        bottom = Math.max(bottom, y);
                    }
                }
            }
            // "Step:" and "3/20" at 12 px are 28-32 px wide and 11-13 px high: 32x16, the whole text inside.
            assertEquals(32f, label.texture.width, 0f);
            assertEquals(16f, label.texture.height, 0f);
            assertTrue(right - left > 16 && right < 32 && bottom < 16);
        }
    }

    /**
     * A second job bubble, made after the first one's "Step:" was drawn, shares its text texture; its label's quad is
     * still told the texture is ready, takes the text's size and samples only the text's 32x16 corner of the shared
     * 512x32 bitmap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLabelMadeAfterTheSameTextWasDrawnGetsAReadyQuadOfTheTextsSize() throws Exception {
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (p, m, a) -> null);
        new SpeechBubble("Step: 3/20").firstText.draw(gl, 1f, 1f, 1f);
        Field field = TextLabel.class.getDeclaredField("quad");
        field.setAccessible(true);
        TexturedQuad quad = (TexturedQuad) field.get(new SpeechBubble("Step: 3/20").firstText);

        assertTrue(quad.ready);
        assertEquals(32f, quad.width, 0f);
        assertEquals(16f, quad.height, 0f);
        assertEquals(0.0625f, quad.texCoordBuffer.get(6), 0f);
        assertEquals(0.5f, quad.texCoordBuffer.get(7), 0f);
    }
}
