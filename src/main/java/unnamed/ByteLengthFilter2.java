/*
 * Caps an edit's text at maxBytes of UTF-8. It measures the kept text outside the replaced range,
 * then trims the incoming text from its end until it fits the bytes that remain.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

public class ByteLengthFilter2 extends InputFilter.LengthFilter {

    private static final String TAG = ByteLengthFilter2.class.getSimpleName();

    final int maxBytes;

    public ByteLengthFilter2(int max) {
        // The superclass character limit is only used by the fallback in the catch block.
        super(18);
        maxBytes = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        CharSequence retval;

        String new_string = source.toString().substring(start, end);
        CharSequence new_char_seq = new_string;
        String text = dest.toString();
        try {
            // Counts the bytes before dstart and after dend, so the range being replaced does not
            // count against the limit.
            int dest_byte_len = text.substring(0, dstart).getBytes("UTF-8").length;
            dest_byte_len += text.substring(dend).getBytes("UTF-8").length;

            int change_bytes = maxBytes - dest_byte_len;
            if (change_bytes <= 0) {
                retval = ""; //This means we can't add any characters
            } else {
                //Remove characters from the end until the new text fits into change_bytes
                while (new_string.getBytes("UTF-8").length > change_bytes) {
                    final String substring = new_string.substring(0, new_string.length() - 1);
                    new_string = substring;
                    new_char_seq = substring;
                }
                retval = new_char_seq;
            }
        } catch (UnsupportedEncodingException e) {
            retval = super.filter(source, start, end, dest, dstart, dend);
        }

        return retval;
    }
}
