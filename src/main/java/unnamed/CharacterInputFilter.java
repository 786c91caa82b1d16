/*
 * Android input filter that lets each inserted chunk of text through unchanged if it matches one
 * character-class pattern, and otherwise drops it and shows a short toast when the context is
 * still alive.
 */
package unnamed;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/*
 * Prevents the user from entering characters outside of an allowed set of
 * letters, digits and punctuation.
 */
public final class CharacterInputFilter implements InputFilter {

    /**
     * The trailing star lets an empty chunk match, so deletions are never blocked.
     */
    private static final String REGEX = "[0-9A-Za-z ~!@#$%^&*()\\-_=+'<>,.:;/\\\\?|\"\\{}\\]]*";

    private final WeakReference<Context> contextRef;

    public CharacterInputFilter(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source.subSequence(start, end).toString().matches(REGEX)) {
            // Null tells the framework to keep the edit as typed.
            return null;
        } else {
            Context context = contextRef.get();
            if (context != null) {
                int errorStringId = ResourceLookup.getResourceId(ResourceLookup.stringClass, "error_invalid_character_toast_text");
                Toast.makeText(context, errorStringId, Toast.LENGTH_SHORT).show();
            }
            // An empty result drops the whole chunk, so a paste with one bad character inserts
            // nothing.
            return "";
        }
    }
}
