/*
 * Records where each part image (hair, top, bottom, body, weapon) was placed in an
 * AnimationTexture, as x and y offsets plus pixel width and height. AnimationTexture's packer
 * fills these in by matching file names.
 */
package com.lorsarix.crimecity.game.model.animation;

/**
 * Offsets for images individually loaded
 *
 */
public class OrderedOffsets {

    /**
     * Set only after every component has been packed; the offsets mean nothing before that.
     */
    boolean mIsReady = false;

    public OrderedOffsets() {
    }

    int mHairXOffset;
    int mHairYOffset;
    int mTopXOffset;
    int mTopYOffset;
    int mBottomXOffset;
    int mBottomYOffset;
    int mBodyXOffset;
    int mBodyYOffset;
    int mWeaponXOffset;
    int mWeaponYOffset;

    int mHairTextureWidth;
    int mHairTextureHeight;
    int mTopTextureWidth;
    int mTopTextureHeight;
    int mBottomTextureWidth;
    int mBottomTextureHeight;
    int mBodyTextureWidth;
    int mBodyTextureHeight;
    int mWeaponTextureWidth;
    int mWeaponTextureHeight;

    /**
     * Prints the ready flag, then the width, height, x and y for body, hair, top, bottom and
     * weapon, in that order.
     */
    public String toString() {
        return mIsReady + " body " + mBodyTextureWidth + " " + mBodyTextureHeight + " "
                + mBodyXOffset + " " + mBodyYOffset + " hair " + mHairTextureWidth + " "
                + mHairTextureHeight + " " + mHairXOffset + " " + mHairYOffset + " top "
                + mTopTextureWidth + " " + mTopTextureHeight + " " + mTopXOffset + " " + mTopYOffset
                + " bottom " + mBottomTextureWidth + " " + mBottomTextureHeight + " " + mBottomXOffset + " " + mBottomYOffset
                + " weapon " + mWeaponTextureWidth + " " + mWeaponTextureHeight + " " + mWeaponXOffset + " " + mWeaponYOffset;
    }
}
