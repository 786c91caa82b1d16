/*
 * Holds one drawable map entity: its sprite quad, its grid definition (info), an optional job,
 * attached sprites and a speech bubble. drawSprite clips the sprite's quad to the screen edges,
 * mapped into world space, then rewrites its vertices and UVs before the GL draws, with optional
 * highlight, shadow and dimmed passes. drawAll draws the attachments, placed relative to the
 * sprite, and then the bubble. Screen positions for dragging and labels come from the sprite when
 * it is ready, otherwise from info.position. move, getZOrder and hitDistance2 throw here, so
 * subclasses must override them before they are called.
 */
package unnamed;

import android.graphics.PointF;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.PlayerBoss;
import jp.talveren.rpgplus.game.model.animation.AnimationBody;

public class MapObject extends ExtendedResourceInfo implements Comparable{

	@Override
	public int compareTo(Object another) {
		// The cast throws ClassCastException for a non-MapObject argument, and the depth
		// comparison reads this object's info, so info must be set before sorting.
		return compareByDefinition((MapObject)another);
	}

	/**
	 * drawAll overwrites posX and posY with the sprite's position for non-person objects that have
	 * a sprite.
	 */
	public float posX, posY;
	public float anchorX, anchorY;
	/**
	 * drawAll uses width and height to offset attachments on non-person objects.
	 */
	public float width, height;
	public int level;
	public String name;
	/** The id of this object on the map (the placed building, the job). */
	public int id;
	/**
	 * Gives the depth used for ordering and the resting position that onDragEnd scales by 24.
	 */
	public GridArea info;
	/**
	 * May be null; drawSprite and the position methods check for that, but isOnScreen does not.
	 */
	public TexturedQuad sprite;
	/**
	 * Only the two highlight setters touch this flag; drawing reads the sprite's own highlight
	 * flag instead.
	 */
	public boolean highlighted = false;

	/**
	 * Headings are degrees clockwise from north; north is 360 rather than 0 because 0 marks an
	 * invalid heading.
	 */
	public static final int CCMAP_INVALID_HEADING 	= 0;
	public static final int CCMAP_HEADING_NORTH  	= 360;
	public static final int CCMAP_HEADING_NORTH_EAST = 45;
	public static final int CCMAP_HEADING_EAST 		= 90;
	public static final int CCMAP_HEADING_SOUTH_EAST = 135;
	public static final int CCMAP_HEADING_SOUTH 	= 180;
	public static final int CCMAP_HEADING_SOUTH_WEST = 225;
	public static final int CCMAP_HEADING_WEST 		= 270;
	public static final int CCMAP_HEADING_NORTH_WEST = 315;

	/**
	 * Each direction code maps to the heading of the same name through headingFromDirection.
	 */
	public static final String CCMAP_DIRECTION_NORTH  	= "N";
	public static final String CCMAP_DIRECTION_NORTH_EAST = "NE";
	public static final String CCMAP_DIRECTION_EAST 		= "E";
	public static final String CCMAP_DIRECTION_SOUTH_EAST = "SE";
	public static final String CCMAP_DIRECTION_SOUTH 	= "S";
	public static final String CCMAP_DIRECTION_SOUTH_WEST = "SW";
	public static final String CCMAP_DIRECTION_WEST 		= "W";
	public static final String CCMAP_DIRECTION_NORTH_WEST = "NW";
	
	//这个对象上附加的精灵
	protected final List<AttachmentSlot> attachments = new CopyOnWriteArrayList<AttachmentSlot>();
	
	//这个对象上悬浮的字面气球
	public volatile SpeechBubble bubble = null;
	//这个对象上的动画身体
	public AnimationBody animationBody = null;
	protected boolean hidden = false;
	//这个对象上的工作
	public JobInfo data = null;

	//默认构造函数
	public MapObject(){}
	/**
	 * The job gets a weak back-reference, so it does not keep this object from being collected; a
	 * null data throws NullPointerException.
	 */
	public MapObject(JobInfo data){
		this.data = data;
		this.data.owner = new WeakReference<MapObject>(this);
	}

	/**
	 * Each slot's sprite is nulled before the list is cleared, so slots still held elsewhere no
	 * longer reference their quads.
	 */
	public void reset() {
		sprite = null;
		for (AttachmentSlot slot : attachments) {//recycle lazily
			slot.sprite = null;
		}
		attachments.clear();
	}

	/**
	 * Maps each world edge to the screen (edge times zoom plus camera offset) and tests overlap
	 * with the screen rectangle, where top is above bottom. For example, right 100, zoom 2 and
	 * cameraX -150 give 50, which counts as on screen if sLeft is 0.
	 */
	public boolean isOnScreen(Camera camera){
		return (sprite.right * (camera.zoom*1)) + camera.cameraX > RPGPlusApplication.sLeft &&
				(sprite.left * (camera.zoom*1)) + camera.cameraX < RPGPlusApplication.sRight &&
				(sprite.top * (camera.zoom*1)) + camera.cameraY > RPGPlusApplication.sBottom &&
				(sprite.bottom * (camera.zoom*1)) + camera.cameraY < RPGPlusApplication.sTop;
	}

	/**
	 * drawSprite reads dimmed to add its darkening passes; nothing happens without a sprite.
	 */
	public void setOutlined(boolean u) {
		if (sprite != null)
			sprite.dimmed = u;
	}

	/**
	 * Does nothing here; drawSprite and drawAll still call it, so an override can react.
	 */
	public void setSelectionHint(boolean u) {
		//empty
	}

	/**
	 * Returns false when the sprite is missing, not ready, cannot bind its texture or is off
	 * screen. Otherwise it returns true, even when the clipped quad turns out too small to draw.
	 */
	public boolean drawSprite(Camera camera, GL10 gl) {

		// Clears the selection hint; there is nothing to draw without a sprite.
		if (sprite == null) {
			setSelectionHint(false);
			return false;
		}

		if (!sprite.ready)
			return false;

		if (!sprite.texture.bind(gl)) {
			return false;
		}

		if (!isOnScreen(camera)) {
			return false;
		}

		//Bind our texture in Open GL
		gl.glBindTexture(GL10.GL_TEXTURE_2D, sprite.texture.textureIds[0]);

		final TexturedQuad q = sprite;

		//Actually draw - geometry first
		{
			if (q.ready && q.texture.bind(gl))
			{
				gl.glBindTexture(GL10.GL_TEXTURE_2D, q.texture.textureIds[0]);

				//确保我们拥有一个顶点缓存缓冲区可以使用
				if (q.vertexBuffer == null)
					q.vertexBuffer = q.createBuffer();

				FloatBuffer vbuf = q.vertexBuffer;
				// Clipping uses the cached camera from Game, not the camera argument that
				// isOnScreen used.
				final Camera cam = Game.getCacheHolder();
				//从屏幕上拐角到世界坐标
				float bottomTest = (RPGPlusApplication.sBottom - cam.cameraY) / cam.zoom;
				// Screen edges mapped into world space, e.g. sTop 480, cameraY 80, zoom 2 gives
				// topTest 200.
				float topTest = (RPGPlusApplication.sTop - cam.cameraY) / cam.zoom;
				float leftTest = (RPGPlusApplication.sLeft - cam.cameraX) / cam.zoom;
				float rightTest = (RPGPlusApplication.sRight - cam.cameraX) / cam.zoom;

				//用屏幕的四条边修剪精灵的四条边

				float sheared_top, sheared_bottom, sheared_left, sheared_right;
				// Each shear value is the fraction of the sprite's height or width cut from that
				// side, and stays 0 when that edge is inside the screen.
				sheared_top = sheared_bottom = sheared_left = sheared_right = 0.0f;

				// vertices holds four xyz points in the order top-left, top-right, bottom-left,
				// bottom-right, so indices 0, 1, 3 and 7 carry the left x, top y, right x and
				// bottom y. For example, top 250, topTest 200 and height 100 give vertices[1] =
				// 200 and sheared_top = 0.5.
				if(q.top > topTest){//top
					q.vertices[1] = topTest;
					sheared_top = ((q.top - topTest)/q.height)*1.0f;
				}
				else{
					q.vertices[1] = q.top;
				}

				if(q.bottom < bottomTest){//bottom
					q.vertices[7] = bottomTest;
					sheared_bottom = ((bottomTest - q.bottom)/q.height)*1.0f;
				}
				else{
					q.vertices[7] = q.bottom;
				}

				if(q.left < leftTest){//left
					q.vertices[0] = leftTest;
					sheared_left = ((leftTest - q.left)/q.width)*1.0f;
				}
				else{
					q.vertices[0] = q.left;
				}

				if(q.right > rightTest){//right
					q.vertices[3] = rightTest;
					sheared_right = ((q.right - rightTest)/q.width)*1.0f;
				}
				else{
					q.vertices[3] = q.right;
				}

				//重复它们的顶点轴
				q.vertices[4] = q.vertices[1];//top y = top y
				// The z values at indices 2, 5, 8 and 11 are left as they were.
				q.vertices[10] = q.vertices[7];//bottom y = bottom y
				q.vertices[6] = q.vertices[0];//left x = left x
				q.vertices[9] = q.vertices[3];//right x = right x

				//从浮点数组更新缓冲区
				((Buffer) vbuf).clear();
				((Buffer) vbuf.put(q.vertices)).position(0);
				//Create our UV coordinates.
				final float upperVCut  = sheared_top * (q.texture.vScale/q.scale);
				// Each cut is the shear fraction times the texture's UV extent divided by q.scale;
				// for example, sheared_top 0.5, vScale 1 and scale 1 move the top V to 0.5.
				final float lowerVCut  = sheared_bottom * (q.texture.vScale/q.scale);
				final float leftUCut   = sheared_left * (q.texture.uScale/q.scale);
				final float rightUCut  = sheared_right * (q.texture.uScale/q.scale);
				final float upperLeftU = leftUCut;
				final float upperRightU = q.texture.uScale - rightUCut;
				final float lowerLeftU = leftUCut;
				final float lowerRightU = q.texture.uScale - rightUCut;
				final float upperLeftV = upperVCut;
				final float upperRightV = upperVCut;
				final float lowerLeftV =  q.texture.vScale- lowerVCut;
				final float lowerRightV =   q.texture.vScale-lowerVCut;
				// UV pairs follow the same corner order as the vertices; V runs from the top cut
				// down to vScale minus the bottom cut.
				q.uvs[0] = upperLeftU;
				q.uvs[1] = upperLeftV;
				q.uvs[2] = upperRightU;
				q.uvs[3] = upperRightV;
				q.uvs[4] = lowerLeftU;
				q.uvs[5] = lowerLeftV;
				q.uvs[6] = lowerRightU;
				q.uvs[7] = lowerRightV;
				//再次从数组更新缓冲区
				((Buffer) q.texCoordBuffer).clear();
				((Buffer) q.texCoordBuffer.put(q.uvs)).position(0);

				// Draws only when the clipped quad is more than one world unit tall and wide; a
				// quad clipped to a sliver is skipped, but drawCount still grows.
				if(q.vertices[1] - q.vertices[7] > 1.0f &&
				   q.vertices[3] - q.vertices[0] > 1.0f){
					// The highlight pass shrinks the vertices by 5, adds five passes that write
					// only red and green, restores the colour mask and blend mode, and then calls
					// growVertices with the same amount before the main draw.
					if (q.highlight) {
						q.shrinkVertices(5, vbuf);
						
						gl.glColorMask(true, true, false, false);
						gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
						gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vbuf);
						gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, q.texCoordBuffer);
						gl.glColor4f(1, 1, 1, 1);
						gl.glClearColor(1, 0, 0, 1);
						for (int i = 0; i < 5; i++) {
							gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
						}
						gl.glColorMask(true, true, true, true);
						gl.glBlendFunc(GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
						q.growVertices(5, vbuf);
					} else if (q.shadow) {
						// The shadow pass follows the same steps with 10 and writes only the blue
						// channel.
						q.shrinkVertices(10, vbuf);
						
						gl.glColorMask(false, false, true, false);
						gl.glBlendFunc(GL11.GL_ONE, GL11.GL_ONE);
						gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vbuf);
						gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, q.texCoordBuffer);
						gl.glColor4f(1, 1, 1, 1);
						gl.glClearColor(1, 0, 0, 1);
						for (int i = 0; i < 5; i++) {
							gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
						}
						gl.glColorMask(true, true, true, true);
						gl.glBlendFunc(GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
						q.growVertices(10, vbuf);
					}
					// The pointers are set again here because this draw also runs when neither
					// extra pass did.
					gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vbuf);
					gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, q.texCoordBuffer);
					gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
				
					// The first pass scales the destination by one minus the sprite's alpha; the
					// second draws the sprite again with colour 0.6 in the normal blend mode, and
					// the colour goes back to white afterwards.
					if (q.dimmed) {
						gl.glBlendFunc(GL11.GL_ZERO, GL11.GL_ONE_MINUS_SRC_ALPHA);
						gl.glColorMask(true, true, true, true);
						gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
						gl.glBlendFunc(GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
						gl.glColor4f(0.6f, 0.6f, 0.6f, 1);
						gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
						gl.glColor4f(1, 1, 1, 1);
					}
				}
				q.drawCount++;
			}
		}
		return true;
	}

	/**
	 * These three methods throw UnsupportedOperationException naming the runtime class.
	 */
	public boolean move(float x,float y){
		throw new UnsupportedOperationException("move(x,y) not supported by class " + getClass().getCanonicalName());
	}

	public int getZOrder(){
		throw new UnsupportedOperationException("getZOrder() not supported by class " + getClass().getCanonicalName());
	}

	public float hitDistance2(float x, float y) {
		throw new UnsupportedOperationException("hitDistance2(x,y) not supported by class " + getClass().getCanonicalName());
	}

	/*
	 * 按定义的深度比较两个对象
	 */
	public final int compareByDefinition(MapObject m) {
		return info.compareDepth(m.info);//use the definition of depth behind or before somethingn
	}

	/**
	 * Uses the sprite's screen centre from the cached camera when the sprite is ready, otherwise
	 * the resting position, which can be null.
	 */
	public PointF onDragStart() {
		PointF p;
		final Camera camera = Game.getCacheHolder();
		if(sprite != null && sprite.ready)
			p = sprite.getCenter(camera);
		else{
			p = onDragEnd();
		}
		return p;
	}

	public PointF onDragEnd() {
		PointF pf = null;
		//使用静止位置（世界坐标处存储的数据）
		if (info != null && info.position != null){
			final Camera camera = Game.getCacheHolder();
			// The stored position is negated and scaled by 24, then converted from isometric to
			// world and then to screen; for example, position (1, 2) passes (-24, -48, 0).
			PointF worldPos = ScreenCoords.isoToCartesian(-info.position.x * 24,-info.position.y * 24, 0);
			pf = new PointF(ScreenCoords.worldXToScreen(worldPos.x, camera), ScreenCoords.worldYToScreen(worldPos.y, camera));
		}
		return pf;
	}

	/**
	 * Returns the top-centre of the sprite on screen. It returns null when the sprite is ready but
	 * its left and right, or its top and bottom, are both 0. Without a ready sprite the fallback
	 * chain ends at the resting position.
	 */
	public PointF getSpritePosition() {
		PointF sp = null;
		if (sprite != null && sprite.ready) {
			TexturedQuad q = sprite;
			if ((q.left != 0.0f || q.right != 0.0f) &&
				(q.top != 0.0f || q.bottom != 0.0f)) {
				final Camera camera = Game.getCacheHolder();
				//左右两边的屏幕位置的平均，上边的屏幕位置
				float x = (ScreenCoords.worldXToScreen(q.left, camera) + ScreenCoords.worldXToScreen(q.right, camera)) / 2.0f;
				float y = ScreenCoords.worldYToScreen(q.top, camera);
				sp = new PointF(x, y);
			}
		} else
			sp = getFallbackPosition();
		return sp;
	}

	/**
	 * Overridable; here it goes through onDragStart.
	 */
	public PointF getFallbackPosition() {
		return onDragStart();
	}

	/**
	 * Needs an exact, case-sensitive match; unknown codes give 0, and a null d throws
	 * NullPointerException.
	 */
	public int headingFromDirection(String d) {
		return (d.equals(CCMAP_DIRECTION_NORTH_EAST) ? CCMAP_HEADING_NORTH_EAST :
				d.equals(CCMAP_DIRECTION_EAST)       ? CCMAP_HEADING_EAST :
				d.equals(CCMAP_DIRECTION_SOUTH_EAST) ? CCMAP_HEADING_SOUTH_EAST :
				d.equals(CCMAP_DIRECTION_SOUTH)      ? CCMAP_HEADING_SOUTH :
				d.equals(CCMAP_DIRECTION_SOUTH_WEST) ? CCMAP_HEADING_SOUTH_WEST :
				d.equals(CCMAP_DIRECTION_WEST)       ? CCMAP_HEADING_WEST :
				d.equals(CCMAP_DIRECTION_NORTH_WEST) ? CCMAP_HEADING_NORTH_WEST :
				d.equals(CCMAP_DIRECTION_NORTH)      ? CCMAP_HEADING_NORTH :
				CCMAP_INVALID_HEADING );
	}

	/**
	 * 取消这个物品的高亮
	 */
	public void clearHighlighted() {
		highlighted = false;
	}

	/**
	 * 高亮这个物品
	 */
	public void setHighlighted() {
		highlighted = true;
	}

	/**
	 * bubble is volatile, so a bubble set on one thread becomes visible to a drawAll running on
	 * another.
	 */
	public final void setBubbleText(String u) {
		bubble = new SpeechBubble(u);
	}

	/**
	 * Shows the job's progress in the bubble: the attacks made on its boss out of the taps the
	 * boss takes, or "Step: 0/1" for a job without a boss. A boss the player has not fought yet
	 * is registered at step 0.
	 */
	public final void startFight(JobInfo job) {
		int current = 0;
		int total = 1;
		if (job.boss != null) {
			total = job.boss.mNumClicks;
			PlayerBoss playerBoss = GameState.getInstance().playerBosses.get(job.bossId);
			if (playerBoss != null) {
				current = playerBoss.mEffectiveAttacks;
			} else {
				// A boss missing from the shared GameState map is registered here as a side
				// effect, and the bubble shows 0.
				GameState.getInstance().playerBosses.put(job.bossId, new PlayerBoss(job.bossId));
			}
		}
		setBubbleText(String.format("Step: %d/%d", current, total));
	}

	/**
	 * An inner class, so each slot holds a reference to its MapObject; attachmentType picks the
	 * texture and is what the lookup and removal methods match on.
	 */
	public final class AttachmentSlot {
		protected AttachmentSlot() {}
		public TexturedQuad sprite;
		public int attachmentType;
	}

	/**
	 * 绘制附加的精灵和气球
	 */
	public final void drawAll(GL10 gl) {
		TexturedQuad s = sprite;

		if (!attachments.isEmpty()) {
			for (AttachmentSlot slot : attachments) {
				// The texture is loaded by attachment type on first draw and bound while its id is
				// still 0, the id GL reserves for no texture.
				if (slot.sprite.texture == null) {
					slot.sprite.loadTexture(slot.attachmentType);
				}
				if (slot.sprite.texture.textureIds[0]== 0)
					slot.sprite.texture.bind(gl);

				// Person sprites skip the push and scale below, so glPopMatrix runs only after a
				// push.
				if (this instanceof PersonSprite) //personal sprite - 放置它直接在人上
					slot.sprite.setCenter(posX, posY + 130);
				else {
					// A non-person object without a sprite draws the slot where it was last
					// placed, with no push or scale.
					if (s != null) {
						gl.glPushMatrix();
						// Drawing is scaled to 0.8 and the position below is divided by 0.8, so
						// the slot lands at the intended point at 80% size; for example, axisX 80
						// becomes 100 and is drawn at 80.
						gl.glScalef(.80f, .80f, .80f);

						final float gravityXImpulse =  0.f;

						// This object's position is overwritten here, which also moves where the
						// bubble is placed below.
						posX = s.posX;
						posY = s.posY;
						// For example, width 4 and height 2 give axisX 1 and axisY -1.5 before
						// adjustment.
						float axisX = gravityXImpulse + width/2.0f - height/2.0f;
						float axisY = 0.0f - width/4.0f - height/4.0f;
						if(s.texture == null)
							setSelectionHint(false);
						if(s.texture != null){//在上部向标记偏移
							// This works out to s.offsetY.
							final float amountFromTop = s.texture.height - (s.texture.height - s.offsetY);
							axisY +=  amountFromTop;
						}
						final float FUDgE_FACTOR = 0;
						final float maximumFudge = 120;
						// Caps the offset at 120, so an axisY of 150 becomes 120; the fudge term
						// adds 0.
						final float maximumReqardlessOfBase = Math.min(axisY + FUDgE_FACTOR, maximumFudge);
						axisY = maximumReqardlessOfBase;

						if (this instanceof ClickableMapObject) {//proportionate sizing
							if (slot.sprite.texture == null) {
								slot.sprite.loadTexture(slot.attachmentType);
							}

							// Both widths are left minus right, so they are negative when right
							// exceeds left. For example, a building from 0 to 100 and a bubble
							// from 0 to 40 give axisX = 0 + 50 - 10 = 40.
							float wBubble = slot.sprite.left - slot.sprite.right;
							float wBuilding = s.left - s.right;

							float axisOffsetToBubbleCenter = wBuilding/2.0f;
							float wPanelWindows = wBubble;
							float insetCenterShifted = wPanelWindows/4.0f;

							axisX = s.left - axisOffsetToBubbleCenter+ insetCenterShifted ;

							axisY = axisY + posY + (slot.sprite.height);

						} else {//start off in upper left corner of building / start with upper left hand corner
							// Centres the slot on posX, shifted by the axis offset.
							axisX = axisX + posX - slot.sprite.width/2.0f;//center in x
							axisY = axisY + posY + (slot.sprite.height);
						}
						slot.sprite.setPosition(axisX/.8f, axisY/.8f);//0.8是现在的尺寸的参数
					}
				}
				gl.glBindTexture(GL10.GL_TEXTURE_2D, slot.sprite.texture.textureIds[0]);
				slot.sprite.draw(gl);
				if (!(this instanceof PersonSprite) && s != null)
					gl.glPopMatrix();
			}
		}
		// The bubble is read once, so a concurrent setBubbleText cannot swap it part-way through
		// the draw.
		final SpeechBubble currentBubble = bubble;
		if (currentBubble != null) {
			float ctr = 0;

			// The first matching type test wins; other types keep the bubble's current position.
			if (this instanceof NpcCharacter) {
				ctr = 150;
				currentBubble.setPosition(posX, posY + ctr);
			} else if (this instanceof AreaBuildingSprite) {
				float offsetYBubble = 50;
				// Building bubbles sit at most 50 units above the position; without a sprite with
				// a loaded texture they sit at that limit.
				float top = (s != null && s.texture != null) ? s.texture.height + s.offsetY : offsetYBubble;
				// For example, a texture height of 80 with offsetY -20 gives 60, which the cap
				// brings down to 50.
				top = Math.min(top, offsetYBubble);
				currentBubble.setPosition(posX, posY+top);
			} else if (this instanceof BuildingSprite){
				// Same rule as the area case; for example, height 30 with offsetY 10 gives 40,
				// below the limit, so it is kept.
				float offsetYBubble = (s != null && s.texture != null) ? s.texture.height + s.offsetY : 50;
				float limit = 50;
				offsetYBubble = (limit < offsetYBubble) ? limit : offsetYBubble;
				currentBubble.setPosition(posX, posY + offsetYBubble);
			}
			// The background is drawn first so the three text layers sit on top; the accent text
			// uses a different colour.
			currentBubble.background.draw(gl);
			currentBubble.firstText.draw(gl, 0.9764f, 0.9686f, 0.7317f);
			currentBubble.secondText.draw(gl, 0.9764f, 0.9686f, 0.7317f);
			currentBubble.accentText.draw(gl, 0.2705f, 0.796f, 0.796f);
		}
	}

	/**
	 * Builds every slot first, then clears the list and adds them all. An empty argument leaves
	 * the current list unchanged, and duplicate types give duplicate slots.
	 */
	public final void setAttachments(int... attachment) {
		if (attachment.length > 0) {
			ArrayList<AttachmentSlot> slots = new ArrayList<AttachmentSlot>(attachment.length);
			for (int a : attachment) {
				AttachmentSlot slot = new AttachmentSlot();
				slot.attachmentType = a;
				slot.sprite = new TexturedQuad();
				slots.add(slot);
			}
			attachments.clear();
			attachments.addAll(slots);
		}
	}

	/**
	 * Appends without checking for types already attached.
	 */
	public final void addAttachments(int... attachment) {
		if (attachment.length > 0) {
			ArrayList<AttachmentSlot> slots = new ArrayList<AttachmentSlot>(attachment.length);
			for (int a : attachment) {
				AttachmentSlot slot = new AttachmentSlot();
				slot.attachmentType = a;
				slot.sprite = new TexturedQuad();
				slots.add(slot);
			}
			attachments.addAll(slots);
		}
	}

	/**
	 * Unlike reset, this leaves the slots' sprites and this object's sprite untouched.
	 */
	public final void clearAttachments() {
		attachments.clear();
	}

	/**
	 * Whether a slot of any of the given types is attached.
	 */
	public final boolean hasAttachment(int... types) {
		// Returns false when types is empty or no slots are attached.
		for (AttachmentSlot slot : attachments) {
			for (int type : types) {
				if (slot.attachmentType == type) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The parameter shadows the field, so this.attachments is the list. Matches are collected
	 * first and removed in one removeAll call, which drops every slot of each given type.
	 */
	public final void removeAttachments(int... attachments) {
		final ArrayList<AttachmentSlot> removalSet = new ArrayList<MapObject.AttachmentSlot>();
		if (attachments.length > 0) {
			for (int i = 0; i < this.attachments.size(); i++) {
				AttachmentSlot attachSlot = this.attachments.get(i);
				for (int a : attachments) {
					if (attachSlot.attachmentType == a) {
						removalSet.add(attachSlot);
					}
				}
			}
			this.attachments.removeAll(removalSet);
		}
	}

	/**
	 * Reports whether a slot of this type exists; it takes no other action.
	 */
	public final boolean onTap(int type) {
		boolean tapCaptured = false;
		for (int i = 0, len = attachments.size(); !tapCaptured && i < len; i++){
			if (attachments.get(i).attachmentType == type) {
				tapCaptured = true;
			}
		}
		return tapCaptured;
	}

	/**
	 * Whether a rival's player can rob this object; only robbable buildings can.
	 */
	public boolean isRobbable() {
		return false;
	}

	/**
	 * The base class returns false; subclasses override it to become selectable.
	 */
	public boolean isSelectable() {
		return false;
	}

	/**
	 * Shows total attacks out of the boss's taps and unlike startFight, resets the count to 0 once
	 * it reaches the total.
	 */
	protected final void updateStepText(JobInfo data){
		int maxSteps = 1;
		int currentStep = 0;
		if (data.boss != null) {
			maxSteps = data.boss.mNumClicks;

			PlayerBoss teamBossRecord = GameState.getInstance().playerBosses.get(data.bossId);
			if(teamBossRecord != null){

				currentStep = teamBossRecord.getTotalAttacks();

				// For example, 5 taps and 5 total attacks show "Step: 0/5".
				if(currentStep >= data.boss.mNumClicks)
					currentStep = 0;
			}
			else{
				teamBossRecord = new PlayerBoss(data.bossId);
				GameState.getInstance().playerBosses.put(data.bossId, teamBossRecord);
			}

		}

		setBubbleText(String.format("Step: %d/%d", currentStep, maxSteps));
	}
}
