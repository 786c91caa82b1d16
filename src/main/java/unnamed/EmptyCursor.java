package unnamed;

import android.database.MatrixCursor;

/**
 * A cursor with no columns and no rows, given instead of a query when the database is closed.
 */
public class EmptyCursor extends MatrixCursor {

    public EmptyCursor() {
        super(new String[0], 0);
    }
}
