/*
 * Assembles a five-page tutorial from image asset paths and shows it when asked; the context
 * supplies the upper-cased title and the footer text.
 */
package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Locale;

import jp.talveren.rpgplus.common.util.TutorialFactory;

/**
 * TutorialDialogFactory builds and shows the King of the Hill tutorial.
 */
final public class TutorialDialogFactory implements TutorialFactory
{
	/**
	 * Holds the tutorial information
	 */
	private final TutorialBuilder tutorial;

	/**
	 * TutorialDialogFactory Constructor
	 * @param context Application Context
	 */
	public TutorialDialogFactory(Context context)
	{
		// The builder keeps only a weak reference to the context.
		this.tutorial = new TutorialBuilder(new WeakReference<>(context));

		this.tutorial.addItem("images/koth_ui/kothv2_tutorial_1.png");
		this.tutorial.addItem("images/koth_ui/kothv2_tutorial_2.png");
		this.tutorial.addItem("images/koth_ui/kothv2_tutorial_3.png");
		this.tutorial.addItem("images/koth_ui/kothv3_tutorial_4.png");
		this.tutorial.addItem("images/koth_ui/kothv3_tutorial_5.png");
		
		// With a null context the pages are still added, but the title, subtitle and footer are
		// left unset.
		if( context != null )
		{
			// Locale.US keeps the upper-casing independent of the device locale.
			tutorial.title = context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "king_of_the_hill_tutorial")).toUpperCase(Locale.US);
			tutorial.subtitle = "koth";
			tutorial.footerText = context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "help_url"));
		}

	}

	@Override
	public void showTutorialDialog()
	{
		this.tutorial.show();
	}
}
