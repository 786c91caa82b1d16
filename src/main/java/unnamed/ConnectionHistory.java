package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The attempts one request made to reach the server, oldest first, with an optional note on how it
 * finally got through.
 */
public final class ConnectionHistory {
    public final List<HistoryEntry> entries = new ArrayList<HistoryEntry>();
    public String note;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ConnectionHistory: ");
        builder.append(entries.size()).append(" attempt(s)");
        if (note != null) {
            builder.append(" (").append(note).append(')');
        }
        for (HistoryEntry entry : entries) {
            builder.append('\n').append(entry);
        }
        return builder.toString();
    }
}
