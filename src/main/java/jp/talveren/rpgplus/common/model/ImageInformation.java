/*
 * Plain holder for an image's name and its float position and size.
 */
package jp.talveren.rpgplus.common.model;

/**
 * 画像情報を保持するデータ
 *
 */
public class ImageInformation {

    /** 画像名 */
    public String mName;
    /** x座標 */
    public float mX;
    /** y座標 */
    public float mY;
    /** 幅 */
    public float mWidth;
    /** 高さ */
    public float mHeight;

    /**
     * Gives for example "icon x 1.0 y 2.0 width 3.0 height 4.0"; a null name prints as "null".
     */
    @Override
    public String toString() {
        return mName + " x " + mX + " y " + mY + " width " + mWidth + " height " + mHeight;
    }
}
