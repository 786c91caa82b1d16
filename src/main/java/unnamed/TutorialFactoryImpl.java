/*
 * Builds the hero equip help tutorial from five asset images added in a fixed order, with a title
 * taken from a string resource. showTutorialDialog displays it.
 */
package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Locale;

import jp.talveren.rpgplus.common.util.TutorialFactory;

public final class TutorialFactoryImpl implements TutorialFactory {

    private final TutorialBuilder tutorial;

    public TutorialFactoryImpl(Context context){
        // The builder receives the context only through a weak reference.
        tutorial = new TutorialBuilder(new WeakReference<Context>(context));

        tutorial.addItem("images/profile_ui/hero_equip_help_1.png");
        tutorial.addItem("images/profile_ui/hero_equip_help_2.png");
        tutorial.addItem("images/profile_ui/hero_equip_help_3.png");
        tutorial.addItem("images/profile_ui/hero_equip_help_4.png");
        tutorial.addItem("images/profile_ui/hero_equip_help_5.png");
        // With a null context the images are still added, but no title or subtitle is set.
        if (context != null) {
            // Locale.US keeps the uppercasing independent of the device locale's casing rules.
            tutorial.title = context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hero_equip_tutorial"))
                    .toUpperCase(Locale.US);

            tutorial.subtitle = "heroEquip";
        }
    }

    @Override
    public final void showTutorialDialog() {
        tutorial.show();
    }
}
