package unnamed;

import android.graphics.Color;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.text.FloatingTextsView;

/**
 * Something a job or fight dropped on the map (cash, respect or a loot item) that the player picks
 * up with a tap. It is thrown up from where the avatar stands, bounces until it rests on the
 * ground, and once picked up flies to the HUD corner while the server is told of the pick-up.
 */
public class ClickableMapObject extends MapObject implements CommandProtocol {
    public enum Type {
        CCMoneyType, CCRespectType, CCLootType, CCCollectType
    }

    /** Pull per update, in world units per update squared. */
    static final float GRAVITY = -3f;
    /** Upward speed the drop is thrown with. */
    static final float THROW_SPEED = 26f;
    /** Share of the vertical speed kept at a bounce. */
    static final float BOUNCE = 0.6f;
    /** Below this vertical speed after a bounce the drop lies still. */
    static final float REST_SPEED = 2f;
    /** Where a picked-up drop flies to, in world units relative to the screen: the HUD's top left. */
    static final float HUD_X = 10f;
    static final float HUD_Y = 310f;

    public Type type;
    public long amount;
    public String dropKey;
    public final Item lootItem;

    /** Where the drop is thrown from (the avatar), and the ground line it falls back to. */
    public float spawnX, spawnY;
    public float spawnDropY;

    private boolean thrown = false;
    float velocityX;
    float velocityY;
    public boolean resting = false;
    public boolean collecting = false;
    public boolean finished = false;

    public ClickableMapObject() {
        this(null);
    }

    public ClickableMapObject(Item lootItem) {
        this.lootItem = lootItem;
        // Sideways speed from -2 to 2, so drops of one action spread out.
        this.velocityX = (float) (Math.random() * 4.0 - 2.0);
    }

    /**
     * One step of the drop: thrown up, falling and bouncing until it rests, or, once picked up,
     * flying to the HUD corner.
     */
    public void update() {
        if (finished || sprite == null) {
            return;
        }
        if (collecting) {
            // A tenth of the way each step; done within 5 units.
            posX += (destinationX() - posX) * 0.1f;
            posY += (destinationY() - posY) * 0.1f;
            if (Math.abs(destinationX() - posX) < 5 && Math.abs(destinationY() - posY) < 5) {
                finished = true;
                MapLayer area = HoodManager.getInstance().area;
                if (area != null) {
                    GlRenderUtil.removeOverlay(area.areaView, this);
                }
            }
        } else if (!resting) {
            if (!thrown) {
                thrown = true;
                posX = spawnX;
                posY = spawnY;
                velocityY = THROW_SPEED;
            }
            velocityY += GRAVITY;
            posX += velocityX;
            posY += velocityY;
            if (posY < spawnDropY && velocityY < 0) {
                posY = spawnDropY;
                velocityX *= 0.75f;
                velocityY = -velocityY * BOUNCE;
                if (velocityY < REST_SPEED) {
                    resting = true;
                    TutorialManager.getInstance().onLootDrop(this);
                }
            }
        }
        sprite.setPosition(posX, posY);
    }

    private float destinationX() {
        Camera camera = Game.getCacheHolder();
        return (HUD_X - camera.cameraX) / camera.zoom;
    }

    private float destinationY() {
        Camera camera = Game.getCacheHolder();
        return (HUD_Y - camera.cameraY) / camera.zoom;
    }

    /** Draws what hangs on the drop (the tutorial's arrow); the sprite itself is drawn by the area. */
    public void draw(GL10 gl) {
        drawAll(gl);
    }

    @Override
    public boolean move(float x, float y) {
        return !collecting && sprite != null && sprite.contains(x, y);
    }

    public void activate(MapViewActivity activity) {
        pickUp(activity);
    }

    public void onClick(MapViewActivity activity) {
        pickUp(activity);
    }

    public void show(MapViewActivity activity) {
        pickUp(activity);
    }

    /**
     * Tells the server of the pick-up through the pick_up_item command (what the drop holds was paid
     * with the job, rob or fight that dropped it: the job's player_delta or the server's answer, so
     * the pick-up pays nothing again), shows what was gained and sends the drop flying to the HUD,
     * after which it leaves the map; a drop already picked up is left alone.
     */
    public void pickUp(MapViewActivity activity) {
        if (collecting || finished) {
            return;
        }
        TutorialManager tutorial = TutorialManager.getInstance();
        if (tutorial.active && tutorial.currentSection != null) {
            tutorial.currentSection.handleLoot(this);
        }
        collecting = true;
        resting = true;

        String itemType;
        String text;
        switch (type) {
            case CCMoneyType:
                itemType = "money";
                text = "+$" + NumberFormatter.format(amount);
                break;
            case CCRespectType:
                itemType = "respect";
                text = "+" + amount + " Respect";
                break;
            case CCLootType:
                itemType = "item";
                text = lootItem != null ? "+" + lootItem.mName : "";
                break;
            default:
                return;
        }

        ArrayList<Object> params = Command.makeParams(dropKey, itemType, amount);
        if (type != Type.CCMoneyType && lootItem != null) {
            params.add(lootItem.mId);
        }
        new Command(new WeakReference<>(activity != null ? activity : RPGPlusApplication.getAppContext()),
                "pick_up_item", "profile.profile", params, new PlayerStats2(), false, true,
                dropKey + "," + itemType + "," + amount, this);

        if (activity != null && activity.floatingTextsView != null && text.length() > 0) {
            Camera camera = Game.getCacheHolder();
            activity.floatingTextsView.addTexts(Arrays.asList(text), Arrays.asList(Color.GREEN),
                    ScreenCoords.worldXToScreen(posX, camera), ScreenCoords.worldYToScreen(posY, camera),
                    FloatingTextsView.AnimationType.GOING_UP);
        }
    }

    @Override
    public void onCommandSuccess(CommandResponse response) {
    }

    @Override
    public void onCommandError(CommandResponse response, String service, String method) {
    }
}
