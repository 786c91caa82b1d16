package unnamed;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.talveren.uilib.text.FloatingTextsView;

/**
 * Helpers that add one line of text to a FloatingTextsView.
 */
public final class FloatingTextUtils {

    /**
     * Shows a signed integer as non-animated floating text.
     *
     * @param floatingTextsView The view to add the floating text to; nothing is shown if null
     * @param xpValue           The value to show; non-negative values get a "+" prefix
     * @param color             The color of the text
     */
    public static void showIntegerFloatingText(FloatingTextsView floatingTextsView, int xpValue, int color, int xPosition, int yPosition) {
        // Zero counts as non-negative here and shows "+0".
        String xpString = (xpValue < 0) ? String.valueOf(xpValue) : "+" + String.valueOf(xpValue);
        if (floatingTextsView != null) {
            floatingTextsView.addTexts(Arrays.asList(xpString), Arrays.asList(color), xPosition, yPosition, FloatingTextsView.AnimationType.NONE, Arrays.asList(true));
        }
    }

    /**
     * Shows a signed value as rising floating text, red when not positive and green otherwise.
     *
     * @param floatingTextsView The view to add the floating text to
     * @param damage            The value to show; positive values get a "+" prefix
     */
    public static void showSignedFloatingText(FloatingTextsView floatingTextsView, long damage, int xPosition, int yPosition) {
        // Unlike the integer version, zero shows as "0" in red, and only values above zero get "+"
        // and green. Here the view must not be null.
        String damageString = (damage <= 0) ? String.valueOf(damage) : "+" + String.valueOf(damage);

        int damageTextColor = (damage <= 0) ? Color.RED : Color.GREEN;
        floatingTextsView.addTexts(Arrays.asList(damageString), Arrays.asList(damageTextColor), xPosition, yPosition, FloatingTextsView.AnimationType.GOING_UP, Arrays.asList(true));
    }

    /**
     * Shows a cash amount as rising green floating text.
     *
     * @param xPosition The x position of the text
     * @param yPosition The y position of the text
     * @param cashNum   The cash amount to show
     */
    public static void showMoneyFloatingText(FloatingTextsView floatingTextsView, int xPosition, int yPosition, long cashNum) {
        List<String> floatingTextStrings = new ArrayList<String>();
        // The "+$" prefix is added whatever the sign, so a negative amount shows after "+$". This
        // overload passes no per-text flag list.
        floatingTextStrings.add("+$" + TextFormatUtils.formatCount(cashNum));

        List<Integer> floatingTextColors = new ArrayList<Integer>();
        floatingTextColors.add(Color.GREEN);

        floatingTextsView.addTexts(floatingTextStrings, floatingTextColors, xPosition, yPosition, FloatingTextsView.AnimationType.GOING_UP);
    }
}
