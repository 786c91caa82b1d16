/*
 * Declares a final text view subtype whose only constructor passes a null context.
 */
package jp.talveren.rpgplus.game.activities.inventory;

import android.content.Context;

import jp.talveren.uilib.text.CustomTextView;

public final class TabIndicatorView extends CustomTextView {

    protected TabIndicatorView() {
        super((Context) null);
    }
}
