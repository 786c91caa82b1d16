/*
 * Wraps a player's placed prop as a map sprite. The constructor copies the grid position and
 * facing from the PlayerProp and, when the Prop row is present, sizes the footprint with length
 * and width swapped for NE and SW. setSelectionHint loads the prop's indexed image into a quad it
 * reuses across calls. getFallbackPosition and hitDistance2 read prop without a null check, so
 * they need a non-null row.
 */
package unnamed;

import android.graphics.PointF;

import jp.talveren.rpgplus.data.PlayerProp;
import jp.talveren.rpgplus.data.databaserow.Prop;

public final class PropSprite extends ShortestPathOverlay {
	public final PlayerProp playerProp;
	public final Prop prop;

    /**
     * Without a Prop row, info, level and size stay unset. The isometric length and width are cast
     * to int, which truncates toward zero, so 2.5 becomes 2.
     */
    public PropSprite(PlayerProp pp, Prop p) {
        this.playerProp = pp;
        this.id = pp.mObjectId;
        this.name = pp.mName;
        this.gridX = pp.mIsoX;
        this.gridY = pp.mIsoY;
        this.direction = pp.mIsoDirection;
        this.prop = p;

        if (p != null) {
            this.info = new GridArea();
            this.info.position = new GridPoint(this.gridX, this.gridY);
            this.level = headingFromDirection(this.direction);

            if (this.direction.equals("NE") || this.direction.equals("SW")) {
                height = prop.mIsoWidth * 24.0F;
                width = prop.mIsoLength * 24.0F;
                this.info.size = new Size((int) prop.mIsoLength, (int) prop.mIsoWidth);
            } else {
                height = prop.mIsoLength * 24.0F;
                width = prop.mIsoWidth * 24.0F;
                this.info.size = new Size((int) prop.mIsoWidth, (int) prop.mIsoLength);
            }
        }
    }

    @Override
    public final PointF getFallbackPosition() {
        PointF pos = super.getFallbackPosition();
        pos.y -= this.prop.mImageHeight * Game.getCacheHolder().zoom;
        return pos;
    }

    // Squared distance from the image centre, or Float.MAX_VALUE when outside the image.
    @Override
    public final float hitDistance2(float x, float y) {
        float d2 = Float.MAX_VALUE;
        if (sprite == null || sprite.texture == null) return d2;

        float bw = prop.mImageWidth / 0.75F;
        float bh = prop.mImageHeight / 0.75F;
        if (bw == 0 || bh == 0 && sprite.texture != null) {
            bw = sprite.texture.width;
            bh = sprite.texture.height;
            if (bw == 0 || bh == 0) {
                bw = prop.mIsoWidth * 48.0F;
                bh = prop.mIsoWidth * 48.0F;
            }
        }
        // Anchors at sprite.left as given, whereas BuildingSprite takes the smaller of left and
        // right.
        float bx0 = sprite.left;
        float by1 = sprite.top;
        float bx1 = bw + bx0;
        float by0 = by1 - bh;

        if (x > bx0 && x < bx1 && y > by0 && y < by1) {
            float cx = (bx1 + bx0) / 2;
            float cy = (by0 + by1) / 2;
            return ((y - cy) * (y - cy)) + ((x - cx) * (x - cx));
        }
        return d2;
    }

    @Override
    public final int getZOrder() {
        // A fixed z order, between a busy building's 2 and an idle building's 4.
        return 3;
    }

    @Override
    public final String toString() {
        // Prints null in place of the name when the Prop row is missing.
        return "PlayerProp[" + (prop == null ? null : prop.mName) + " "  + " " +  this.sprite + "]";
    }

    @Override
    public final void setSelectionHint(boolean setHighlight) {
        // Returns without creating a quad when the row or its name is missing, so sprite may stay
        // null; otherwise it reuses any existing quad.
        if (prop == null || prop.mName == null) return;

        if (this.sprite == null) {
            this.sprite = new TexturedQuad();
        }

        this.sprite.loadIndexedTexture(ImagePaths.propImagePath(prop.mBaseCacheKey, this.direction), prop.mAssetData,
            this.gridX, this.gridY, this.direction, setHighlight);
    }
}
