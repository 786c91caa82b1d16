package unnamed;

/**
 * One attempt of a request to reach the server: the URI tried, the HTTP answer, and the exception
 * that ended the attempt, if any.
 */
public final class HistoryEntry {
    public final String uri;
    public final long startTimeMillis = System.currentTimeMillis();
    public int responseCode;
    public String responseMessage;
    public Exception error;

    public HistoryEntry(String uri) {
        this.uri = uri;
    }

    /**
     * @return whether the server answered with a 2xx code and nothing went wrong
     */
    public boolean isSuccessful() {
        return error == null && responseCode >= 200 && responseCode < 300;
    }

    @Override
    public String toString() {
        return "[" + startTimeMillis + "] " + uri + " -> " + responseCode + " " + responseMessage
                + (error != null ? " (" + error + ")" : "");
    }
}
