/*
 * Holds one named entry whose six values are parsed with Float.parseFloat, so a null or malformed
 * string makes the constructor throw.
 */
package com.lorsarix.crimecity.game.model.animation;

public class AnimationChildKey {

    String mName;
    float mA;
    float mB;
    float mC;
    float mD;
    float mTx;
    float mTy;

    public AnimationChildKey(String name, String a, String b, String c, String d, String tx, String ty) {
        mName = name;
        mA = Float.parseFloat(a);
        mB = Float.parseFloat(b);
        mC = Float.parseFloat(c);
        mD = Float.parseFloat(d);
        mTx = Float.parseFloat(tx);
        mTy = Float.parseFloat(ty);

    }

}
