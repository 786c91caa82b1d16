/*
 * Reads typed XML attributes for SPGravityLayout by plain attribute name, and attaches
 * SPGravityLayout layout params to a view, keeping a back reference from the params to the view.
 */
package unnamed;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import jp.talveren.uilib.gravity.SPGravityLayout;

/**
 * Attribute and layout parameter helpers for SPGravityLayout.
 */
public final class SPGravityHelper {

    public static final boolean SPGRAVITYLAYOUT_DBG_LOG = false;

    public static int getIntAttribute(AttributeSet attrs, String name, int defaultValue) {
        // Scans linearly by local name only, so the first attribute with this name wins whatever
        // its namespace, and defaultValue comes back when none matches. The other three getters
        // work the same way.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).equals(name)) {
                return attrs.getAttributeIntValue(i, defaultValue);
            }
        }
        return defaultValue;
    }

    public static int getUnsignedIntAttribute(AttributeSet attrs, String name, int defaultValue) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).equals(name)) {
                return attrs.getAttributeUnsignedIntValue(i, defaultValue);
            }
        }
        return defaultValue;
    }

    public static float getFloatAttribute(AttributeSet attrs, String name, float defaultValue) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).equals(name)) {
                return attrs.getAttributeFloatValue(i, defaultValue);
            }
        }
        return defaultValue;
    }

    public static boolean getBooleanAttribute(AttributeSet attrs, String name, boolean defaultValue) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).equals(name)) {
                return attrs.getAttributeBooleanValue(i, defaultValue);
            }
        }
        return defaultValue;
    }

    /**
     * ビューにSPGravityLayout用のLayoutParamsを設定して返す
     * ・他の型のLayoutParamsが設定済みならnull
     *
     * @param child 対象のビュー
     */
    public static SPGravityLayout.LayoutParams ensureLayoutParams(View child) {
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        final SPGravityLayout.LayoutParams lp;
        if (layoutParams instanceof SPGravityLayout.LayoutParams) {
            lp = (SPGravityLayout.LayoutParams) layoutParams;
        } else if (layoutParams == null) {
            // A view without params gets new ones sized from its current width and height, which
            // are both 0 before the view has been laid out.
            lp = new SPGravityLayout.LayoutParams(new ViewGroup.LayoutParams(child.getWidth(), child.getHeight()));
        } else {
            return null;
        }
        // This runs on both non-null paths, so existing matching params are also rebound to this
        // child and set again on it.
        lp.view = child;
        child.setLayoutParams(lp);
        return lp;
    }
}
