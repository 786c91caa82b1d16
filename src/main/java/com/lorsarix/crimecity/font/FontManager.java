/*
 * Loads four typefaces from the application's assets once, during class initialization, so
 * CrimeCityApplication.getContext() must already return a context when the class is first touched.
 * Callers get a font either through a lowercase name lookup or through a direct getter that skips
 * the map.
 */
package com.lorsarix.crimecity.font;

import android.graphics.Typeface;

import com.lorsarix.crimecity.CrimeCityApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds all Typefaces used by the game Activities.
 */

public class FontManager {

    private static final Typeface twentyEightDaysLater = Typeface.createFromAsset(CrimeCityApplication.getContext().getAssets(),
            "Fonts/28DaysLater.ttf");
    private static final Typeface frankie = Typeface.createFromAsset(CrimeCityApplication.getContext().getAssets(),
            "Fonts/Frankie.ttf");
    private static final Typeface serpentine = Typeface.createFromAsset(CrimeCityApplication.getContext().getAssets(),
            "Fonts/SerpentineDBol.ttf");
    private static final Typeface vonnesTTExBold = Typeface.createFromAsset(CrimeCityApplication.getContext().getAssets(),
            "Fonts/VonnesTTExbold.ttf");

    /**
     * The anonymous subclass fills the map in its initializer, and all keys are lowercase to match
     * the lookup below.
     */
    private static final Map<String, Typeface> byName = new HashMap<String, Typeface>() {
        {
            put("28dayslater", twentyEightDaysLater);
            put("frankie", frankie);
            put("serpentine", serpentine);
            put("vonnes", vonnesTTExBold);
        }
    };

    /**
     * Returns a {@link Typeface} based on an assigned name
     */
    public static Typeface getFontByName(String name) {
        // The name is lowercased, so "Frankie" finds the frankie entry; an unknown name returns
        // null, and a null name throws NullPointerException.
        return byName.get(name.toLowerCase());
    }

    // Bypasses map look up
    public static Typeface get28DaysLaterFont() {
        return twentyEightDaysLater;
    }

    public static Typeface getFrankieFont() {
        return frankie;
    }

    public static Typeface getSerpentineFont() {
        return serpentine;
    }

    public static Typeface getVonnesFont() {
        return vonnesTTExBold;
    }

}
