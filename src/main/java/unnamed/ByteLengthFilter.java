package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

public class ByteLengthFilter extends InputFilter.LengthFilter {

    private final static String TAG = ByteLengthFilter.class.getSimpleName();

    final int maxBytes;

    /**
     * Constructor.
     *
     * @param maxBytes - The limit in bytes
     */
    public ByteLengthFilter(int maxBytes) {
        // The base length limit only applies when UTF-8 encoding fails; maxBytes is the real
        // limit.
        super(18);
        this.maxBytes = maxBytes;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String keep;
        String replacement = source.toString().substring(start, end);
        String old = dest.toString();
        try {
            int prefix = old.substring(0, dstart).getBytes("UTF-8").length;
            int suffix = old.substring(dend).getBytes("UTF-8").length;
            // Bytes left for the inserted text after the untouched prefix and suffix, e.g. max 18
            // with 10 used leaves 8.
            int remainder = maxBytes - (prefix + suffix);
            // Returning "" rejects the insertion.
            keep = (remainder <= 0) ? "" : truncateToBytes(replacement, remainder);
            return keep;
        } catch (UnsupportedEncodingException e) {
            return super.filter(source, start, end, dest, dstart, dend);
        }
    }

    /**
     * Removes trailing characters until the UTF-8 encoded length of the String is at most the
     * given number of bytes.
     */
    private String truncateToBytes(String input, int maxBytesAllowed) throws UnsupportedEncodingException {
        // Stops at the limit, so at most maxBytesAllowed bytes are kept; removing one char
        // can split a surrogate pair.
        while (input.getBytes("UTF-8").length > maxBytesAllowed) {
            input = input.substring(0, input.length() - 1);
        }

        return input;
    }
}
