/*
 * Draws a raid boss battle on an OpenGL stage. On the first surface creation it queues async loads
 * for the background, boss, four blood splats, six bullet holes and a red hit flash. Each sprite
 * is added to the scene at once and sized when its texture arrives. runBulletAnimation,
 * RaidBossBulletHoleAnimation and ResetRotationTask run on other threads and change these same
 * sprites. Each hit restarts shakeManipulator, which fades hitFlash from 1 to 0. applyTilt shifts
 * the background and, once bossReady is set, the boss to give a parallax effect.
 */
package jp.talveren.rpgplus.game.activities.raidboss;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.lorsarix.pure2D.BaseStage;
import com.lorsarix.pure2D.Scene;
import com.lorsarix.pure2D.gl.gl10.textures.Texture;

import java.util.Random;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.RaidBoss;
import jp.talveren.rpgplus.graphics.RPGPlusTextureManager;

import net.talveren.uilib.R;

import unnamed.AlphaTween;
import unnamed.RgbaColor;
import unnamed.BlendFunction;
import unnamed.GLRenderer;
import unnamed.GLState;
import unnamed.Game;
import unnamed.GameState;
import unnamed.ImagePaths;
import unnamed.Node;
import unnamed.Particle;
import unnamed.RaidBossManager;
import unnamed.SoundEffect;
import unnamed.Sprite;
import unnamed.AsyncTexture;

public class RaidBossView extends BaseStage {
    /**
     * Fades hitFlash from full to clear over 700 ms; each start() restarts it, so rapid hits
     * re-flash instead of stacking.
     */
    final AlphaTween shakeManipulator = new AlphaTween(null);
    final Sprite background = new Sprite();
    final Sprite bossSprite = new Sprite();
    final Sprite hitFlash = new Sprite();
    /**
     * The array sizes match the loop counts in onSurfaceCreated and in both animations; entries
     * stay null until the surface is first created.
     */
    final Sprite[] bulletHoles = new Sprite[6];
    private final Sprite[] bloodSplats = new Sprite[4];
    /**
     * Set by the boss texture callback; applyTilt uses them as the boss's rest position.
     */
    float bossOffsetX = 0;
    float bossOffsetY = 0;
    /**
     * Written by the texture callback and read by applyTilt on another thread; it stays false
     * until the offsets are valid.
     */
    boolean bossReady = false;
    final Random random = new Random();
    private RPGPlusTextureManager textureManager;
    /**
     * Read once at construction; onSurfaceCreated dereferences it, so an active boss must exist
     * when the view is built.
     */
    private final RaidBoss boss = RaidBossManager.getInstance().getActiveBoss();
    private final GLRenderer scene = new GLRenderer();
    boolean verticalParallax, horizontalParallax;

    public RaidBossView(Context context) {
        this(context, null);
    }

    public RaidBossView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLConfigChooser(false);
        setScene(scene);
        setZOrderOnTop(false);
        scene.clearDepth = true;
        scene.surfaceListener = new Scene.Listener() {
            @Override
            public void onSurfaceCreated(GLState gl, boolean firstTime) {
                // Sprites are built only on the first creation; later surface recreations keep the
                // existing scene children.
                if (firstTime) {
                    textureManager = new RPGPlusTextureManager(scene, context.getResources());

                    String path = ImagePaths.raidBossImagePath(boss.mBattleBackground);
                    background.setClipping(false);
                    background.setAlpha(0);
                    textureManager.loadTexture(path, null, new RPGPlusTextureManager.TextureLoadedCallback() {
                        @Override
                        public void onTextureLoaded(String key, AsyncTexture texture) {
                            background.setTexture(texture);
                            Rect rect = getRect();
                            // The background is grown by the 90dp dimension on each axis, which
                            // leaves margin beyond the view for the offsets applyTilt gives it.
                            background.setSize((float) rect.width() + getResources().getDimension(R.dimen.pixel_90dp),
                                    (float) rect.height() + getResources().getDimension(R.dimen.pixel_90dp));

                            AlphaTween manipulator = new AlphaTween(null);
                            manipulator.setRange(0, 1);
                            manipulator.setDuration(500);
                            background.addManipulator(manipulator);
                            manipulator.start();
                        }
                    });
                    scene.addChild(background, 0);

                    // Rain appears only when the weatherFX preference (default true) is on and the
                    // boss effect is "rain"; the boss then sits at z 2 between rain layers at z 1
                    // and z 3, otherwise at z 1.
                    if (Game.getPrefsService().getBoolean("weatherFX", true) && "rain".equalsIgnoreCase(boss.mBackgroundEffect)) {
                        // add some rain
                        addRainLayer(300, 1);

                        String bossPath = ImagePaths.raidBossImagePath(boss.mBattleBoss);
                        bossSprite.setAlpha(0f);
                        textureManager.loadTexture(bossPath, null, new RPGPlusTextureManager.TextureLoadedCallback() {
                            @Override
                            public void onTextureLoaded(String key, AsyncTexture texture) {
                                bossSprite.setTexture(texture);
                                // The boss is 110% of the view height, with width kept to the
                                // texture's aspect; for a view 1000 high and a 400x800 texture,
                                // the size is 550x1100, x = width/2 - 275 and y = -55.
                                float height = (getRect().height() * 1.1f);
                                float width = height / bossSprite.getSize().y * bossSprite.getSize().x;
                                bossSprite.setSize(width, height);
                                bossOffsetX = getRect().width() / 2f - bossSprite.getSize().x / 2f;
                                bossOffsetY = -bossSprite.getSize().y / 20;
                                bossSprite.setPosition(bossOffsetX, bossOffsetY);

                                AlphaTween manipulator = new AlphaTween(null);
                                manipulator.setRange(0, 1);
                                manipulator.setDuration(500);
                                bossSprite.addManipulator(manipulator);
                                manipulator.start();

                                // Set last, after the offsets, so applyTilt never moves the boss
                                // from zero offsets.
                                bossReady = true;
                            }
                        });
                        scene.addChild(bossSprite, 2);

                        // add more rain
                        addRainLayer(50, 3);
                    } else {
                        String bossPath = ImagePaths.raidBossImagePath(boss.mBattleBoss);
                        bossSprite.setAlpha(0f);
                        textureManager.loadTexture(bossPath, null, new RPGPlusTextureManager.TextureLoadedCallback() {
                            @Override
                            public void onTextureLoaded(String key, AsyncTexture texture) {
                                bossSprite.setTexture(texture);
                                float height = (getRect().height() * 1.1f);
                                float width = height / bossSprite.getSize().y * bossSprite.getSize().x;
                                bossSprite.setSize(width, height);
                                bossOffsetX = getRect().width() / 2f - bossSprite.getSize().x / 2f;
                                bossOffsetY = -bossSprite.getSize().y / 20;
                                bossSprite.setPosition(bossOffsetX, bossOffsetY);

                                AlphaTween manipulator = new AlphaTween(null);
                                manipulator.setRange(0, 1);
                                manipulator.setDuration(500);
                                bossSprite.addManipulator(manipulator);
                                manipulator.start();

                                bossReady = true;
                            }
                        });
                        scene.addChild(bossSprite, 1);
                    }

                    for (int i = 0; i < 4; i++) {
                        path = ImagePaths.raidBossImagePath("bloodsplots_" + i);
                        final Sprite splat = new Sprite();
                        splat.setAlpha(0);
                        bloodSplats[i] = splat;
                        textureManager.loadTexture(path, null, new RPGPlusTextureManager.TextureLoadedCallback() {
                            @Override
                            public void onTextureLoaded(String key, AsyncTexture texture) {
                                splat.setTexture(texture);
                                // Scales each splat to 30% of the view height, keeping its aspect;
                                // a 200-pixel-high texture in a 1000-pixel view gets a scale of
                                // 1.5.
                                float scale = 0.3f * getRect().height() / splat.getSize().y;
                                splat.setSize(splat.getSize().x * scale, splat.getSize().y * scale);
                            }
                        });
                        scene.addChild(splat);
                    }

                    //preload the bullet hole images
                    for (int i = 0; i < 6; i++) {
                        final Sprite holeImage = new Sprite();
                        holeImage.setAlpha(0);
                        bulletHoles[i] = holeImage;
                        // Image names are numbered 1 to 6 while array slots run 0 to 5.
                        String holePath = ImagePaths.raidBossImagePath("BulletHole" + (i + 1));
                        textureManager.loadTexture(holePath, null, new RPGPlusTextureManager.TextureLoadedCallback() {
                            @Override
                            public void onTextureLoaded(String key, AsyncTexture texture) {
                                holeImage.setTexture(texture);
                                // Holes are scaled to 60% of the view height, keeping their
                                // aspect.
                                float scale = 0.6f * getRect().height() / holeImage.getSize().y;
                                holeImage.setSize(holeImage.getSize().x * scale, holeImage.getSize().y * scale);
                            }
                        });
                        scene.addChild(holeImage);
                    }

                    // the red flash sprite
                    hitFlash.setAlpha(0);
                    String flashPath = ImagePaths.raidBossImagePath("hitRed");
                    textureManager.loadTexture(flashPath, null, new RPGPlusTextureManager.TextureLoadedCallback() {
                        @Override
                        public void onTextureLoaded(String key, AsyncTexture texture) {
                            hitFlash.setTexture(texture);
                            Rect rect = getRect();
                            // The flash covers the whole view.
                            hitFlash.setSize(rect.width(), rect.height());
                        }
                    });
                    scene.addChild(hitFlash);
                }
            }
        };

        // The tween is attached once here and only restarted later, so hitFlash never collects
        // extra manipulators.
        shakeManipulator.setRange(1, 0);
        shakeManipulator.setDuration(700);
        hitFlash.addManipulator(shakeManipulator);
    }

    public final void setParallax(boolean vertical, boolean horizontal) {
        verticalParallax = vertical;
        horizontalParallax = horizontal;
    }

    /**
     * Runs on the shared thread pool. The bullet count is captured at call time and counted down
     * per hit: with 10 bullets and 3 hits, setBullets receives 9, 8 and 7. The listener's
     * onAnimationFinished comes from the finally block.
     */
    void runBulletAnimation(RaidBossAnimationListener listener, int hits) {
        final RaidBossAnimationListener finalListener = listener;
        final int finalHits = hits;
        final long bullets = GameState.getInstance().player.getBulletCount();
        RPGPlusApplication.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Random random = new Random();
                    Rect rect = getRect();
                    int index = 0;
                    for (int i = 0; i < finalHits; i++) {
                        // Stepping 1 to 3 places modulo 4 means two hits in a row never reuse the
                        // same splat; starting from 0, the first hit uses splat 1, 2 or 3.
                        index = (index + (random.nextInt(3) + 1)) % 4;
                        Sprite splat = bloodSplats[index];

                        // Splat positions use the view's shared Random, while the index uses this
                        // task's local one.
                        float xPos = RaidBossView.this.random.nextFloat() * (rect.width() - splat.getSize().x);
                        float yPos = RaidBossView.this.random.nextFloat() * (rect.height() - splat.getSize().y);
                        splat.setPosition(xPos, yPos);

                        AlphaTween thud = new AlphaTween(null);
                        thud.setRange(1, 0);
                        thud.setDuration(700);
                        splat.addManipulator(thud);
                        splat.setAlpha(1);
                        Game.getSoundManager().play(SoundEffect.RAID_BOSS_GUNSHOT);
                        finalListener.setBullets(bullets - i - 1);
                        thud.start();
                        shakeManipulator.start();

                        Thread.sleep(500);
                        // Clears this hit's thud tween so reused splats do not build up
                        // manipulators.
                        splat.removeAllManipulators();
                    }

                } catch (Exception e) {
                    // cleanup below still runs
                } finally {
                    // The null check covers a call made before the surface was first created, when
                    // bloodSplats is still empty.
                    for (int i = 0; i < 4; i++) {
                        if (bloodSplats[i] != null) {
                            bloodSplats[i].removeAllManipulators();
                            bloodSplats[i].setAlpha(0f);
                        }
                    }
                    finalListener.onAnimationFinished();
                }
            }
        });
    }

    /**
     * Run after a successful attack while the boss lives: the view goes back to its neutral tilt
     * (45 degrees of roll, no pitch) and the listener hears the animation is over.
     */
    public static final class ResetRotationTask implements Runnable {
        private final RaidBossView view;
        private final RaidBossAnimationListener listener;

        public ResetRotationTask(RaidBossView view, RaidBossAnimationListener listener) {
            this.view = view;
            this.listener = listener;
        }

        @Override
        public void run() {
            view.applyTilt(45, 0);
            listener.onAnimationFinished();
        }
    }

    /**
     * setBullets is called once per hit with the remaining count; onAnimationFinished is called
     * once, when an animation ends.
     */
    public interface RaidBossAnimationListener {

        public void setBullets(long bullets);

        public void onAnimationFinished();
    }

    /**
     * Fills one node with size drops spread over the current view bounds and adds it at the given
     * z order.
     */
    private void addRainLayer(int size, int zOrder) {
        final Node layer = new Node();
        Rect rect = getRect();
        for (int i = 0; i < size; i++) {
            layer.addChild(new RainDrop(rect));
        }
        scene.addChild(layer, zOrder);
    }

    /**
     * A falling rain particle that wraps back to the top of its bounds when it drops below y 0.
     */
    public static final class RainDrop extends Particle {

        private static final BlendFunction blendFunction = BlendFunction.create();
        private final Rect bounds;

        public RainDrop(Rect bounds) {
            setBlendFunc(blendFunction);
            this.bounds = bounds;
            setPosition(random.nextFloat() * bounds.width(), random.nextFloat() * bounds.height());
            // The random value sets both speed and length: flat 4 gives a velocity of -19 and a
            // 2x9 size, so longer drops fall faster.
            int flat = random.nextInt(10);
            velocity.y = (-15 - flat);
            setSize(2, flat + 5);
            setScale(0.5f + random.nextFloat() / 2);
            // Red and green stay equal and blue is kept near 1, giving a bluish gray.
            float gray = 0.3f + random.nextFloat() * 0.3f;
            float blue = 0.9f + random.nextFloat() * 0.1f;
            color = new RgbaColor(gray, gray, blue, 1);
            setTexture((Texture) null);
        }

        @Override
        public boolean update(int deltaTime) {
            // Once below 0, the drop reappears at the top edge at a random x within the bounds.
            if (position.y < 0) {
                position.x = bounds.left + random.nextInt(bounds.right - bounds.left);
                position.y = bounds.height();
            }
            return super.update(deltaTime);
        }
    }

    /**
     * Roll is clamped to an absolute value of 88 and shifted so 45 is neutral. Pitch beyond ±90 is
     * folded back: 100 becomes 80 and -120 becomes -60. The background moves to these values minus
     * 90, while the boss moves 65% of them from its rest offsets. For roll 60 and pitch 10, the
     * background goes to (-80, -75) and the boss to its offsets plus (6.5, 9.75). An axis with
     * parallax off keeps its current position.
     */
    public final void applyTilt(float roll, float pitch) {
        float backgroundX;
        float backgroundY;
        float bossX;
        float bossY;
        float angle = Math.min(Math.abs(roll), 88);
        float rotY = angle-45;
        float rotX = pitch;
        if (rotX>90) {
            rotX = 90-(rotX-90);
        }
        else if (rotX<-90) {
            rotX = -90-(rotX+90);
        }
        backgroundY = (verticalParallax) ? rotY-90 : background.getPosition().y;
        backgroundX = (horizontalParallax) ? rotX-90 : background.getPosition().x;

        background.moveTo(backgroundX, backgroundY);
        // The boss is moved only after its texture has loaded and its offsets exist.
        if (bossReady) {
            bossY = (verticalParallax) ? bossOffsetY + rotY * .65f : bossSprite.getPosition().y;
            bossX = (horizontalParallax) ? bossOffsetX + rotX * .65f : bossSprite.getPosition().x;
            bossSprite.moveTo(bossX, bossY);
        }
    }
}
