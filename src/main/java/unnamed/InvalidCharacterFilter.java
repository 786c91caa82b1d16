/*
 * Rejects typed or pasted text that contains any character outside a fixed allowed set, and shows
 * a toast when it does.
 */
package unnamed;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;

public final class InvalidCharacterFilter implements InputFilter {

    private final WeakReference<Context> contextRef;

    @Override
    public final CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend ) {
        CharSequence result;
        // Only the newly inserted range is checked, never the text already in the field; a chunk
        // is accepted or refused as a whole, so pasting "ab" followed by a tab drops all three
        // characters.
        String inputed = source.subSequence( start, end ).toString();
        // The character class uses an escaped hyphen, backslash, quote, braces and closing bracket;
        // the empty string also matches, so deletions always pass.
        if ( inputed.matches( "[0-9A-Za-z ~!@#$%^&*()\\-_=+'<>,.:;/\\\\?|\"\\{}\\]]*" ) ) {
            // Under the InputFilter contract, null keeps the source unchanged and an empty string
            // drops it.
            result = null;
        }
        else {
            result = "";
            // The context is held weakly, so the toast is skipped once the context has been
            // collected.
            Context context = this.contextRef.get();
            if ( context != null ) {
                Toast.makeText(context, R.string.error_invalid_character_toast_text, Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }

    public InvalidCharacterFilter( WeakReference<Context> contextRef ) {
        super();
        this.contextRef = contextRef;
    }
}
