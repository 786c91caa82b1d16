/*
 * Places a decorative prop on the area map from a placement row and its prop definition, loading
 * an indexed image for the prop's facing. Props never respond to touch: move always returns false
 * and hitDistance2 returns Float.MAX_VALUE.
 */
package unnamed;

import android.graphics.PointF;

import jp.talveren.rpgplus.data.databaserow.AreaProp;
import jp.talveren.rpgplus.data.databaserow.Prop;

public final class AreaPropSprite extends MapObject {

    public Integer isoX;
    public Integer isoY;
    public String isoDirection;
    public Prop prop;

    public AreaPropSprite(AreaProp job, Prop prop) {
        this.prop = prop;
        this.isoX = job.mIsoX;
        this.isoY = job.mIsoY;
        this.isoDirection = job.mIsoDirection;
        // posX and posY hold the raw iso coordinates while the anchor is scaled by 24; for
        // example, iso (3, 5) gives anchor (72, 120).
        this.posX = job.mIsoX;
        this.posY = job.mIsoY;
        this.anchorX = job.mIsoX * 24.0f;
        this.anchorY = job.mIsoY * 24.0f;

        // The grid placement is created only for a row with valid area and prop ids and
        // non-negative coordinates.
        if (job.mAreaId != -1 && job.mPropId != -1 && job.mIsoX >= 0 && job.mIsoY >= 0) {
            this.info = new GridArea();
            this.info.position = new GridPoint(job.mIsoX, job.mIsoY);
        }
    }

    @Override
    public final void clearHighlighted() {
        super.clearHighlighted();
        this.bubble = null;
    }

    @Override
    public final void setSelectionHint(boolean hint) {

        if (this.prop.mName != null) {
            if (this.sprite == null) {
                this.sprite = new TexturedQuad();
            }

            this.sprite.loadIndexedTexture(ImagePaths.propImagePath(this.prop.mBaseCacheKey, this.isoDirection), this.prop.mAssetData,
                                           this.isoX, this.isoY, this.isoDirection, hint);
        }
    }

    /**
     * When there is no sprite or it has no screen centre, builds a point from the iso coordinates
     * times half grid size minus half the object size, then negates y; otherwise it returns
     * MapObject's drag start point.
     */
    @Override
    public final PointF onDragStart() {

        Camera cam = Game.getCacheHolder();
        PointF xy = this.sprite != null ? this.sprite.getCenter(cam) : null;
        if (xy == null) {
            int x = this.isoX * ScreenCoords.HALF_GRID_SIZE - (int)this.width / 2;
            int y = this.isoY * ScreenCoords.HALF_GRID_SIZE - (int)this.height / 2;

            xy = ScreenCoords.worldToScreen(x, y, cam);
            xy.y = -xy.y;
        }
        else {
            xy = super.onDragStart();
        }

        return xy;
    }

    @Override
    public final boolean move(float x, float y) {
        return false;
    }

    @Override
    public final float hitDistance2(float x, float y) {
        return Float.MAX_VALUE;
    }

    @Override
    public final int getZOrder() {
        return 0;
    }
}
