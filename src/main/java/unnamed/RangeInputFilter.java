package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Validates that digits entered into an {@link EditText} are within a range.
 */
public final class RangeInputFilter implements InputFilter {

    /**
     * Rebuilds the text the field would hold after the edit and accepts the edit only if that
     * whole value parses as a number inside the limits. Returning null keeps the edit and ""
     * rejects it.
     */
    @Override
    public final CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend ) {
        CharSequence output = "";
        long intComp;
        try {
            CharSequence input1 = "";
            if ( dstart > 0 ) {
                input1 = dest.subSequence( 0, dstart );
            }
            CharSequence input2 = String.valueOf( source.subSequence( start, end ) );
            CharSequence input3 = "";
            if ( dend < dest.length() ) {
                input3 = dest.subSequence( dend, dest.length() );
            }

            // For example, dest "12", cursor at 1, typed "5" gives "152".
            String input = "" + input1 + input2 + input3;
            intComp = Long.parseLong( input );
        }
        catch ( NumberFormatException nfe ) {
            // A value that does not parse is rejected, including an empty field after a delete and
            // a lone "-".
            return output;
        }

        boolean withinRange;

        /*
         * The limits may be given in either order.
         */
        if ( secondLimit > firstLimit ) {

            // -50 to 200
            withinRange = intComp >= firstLimit && intComp <= secondLimit;
        }
        else {

            // 250, 1 -> intComp should lie within 1 and 250
            withinRange = intComp >= secondLimit && intComp <= firstLimit;
        }

        // A partial value is kept while typing more digits after it can still reach the range.
        if ( !withinRange ) {
            withinRange = canGrowIntoRange( intComp, Math.min( firstLimit, secondLimit ), Math.max( firstLimit, secondLimit ) );
        }

        // null keeps the input as typed
        if ( withinRange ) {
            output = null;
        }
        return output;
    }

    private static boolean canGrowIntoRange( long value, long lo, long hi ) {
        long from = value;
        long to = value;
        for ( int i = 0; i < 18; i++ ) {
            if ( value >= 0 ? from > hi : to < lo ) {
                return false;
            }
            if ( value >= 0 ) {
                from = from * 10;
                to = to * 10 + 9;
            }
            else {
                from = from * 10 - 9;
                to = to * 10;
            }
            if ( from <= hi && to >= lo ) {
                return true;
            }
        }
        return false;
    }

    private final long firstLimit;
    public long secondLimit;

    /**
     * The limits may be passed in either order; the filter compares them on each call.
     */
    public RangeInputFilter( int lower, int upper ) {
        super();
        this.firstLimit = lower;
        this.secondLimit = upper;
    }
}
