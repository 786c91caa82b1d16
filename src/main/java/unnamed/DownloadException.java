package unnamed;

/**
 * An asset or archive that the background loader needed could not be downloaded.
 */
public class DownloadException extends Exception {
    public DownloadException() {
        super();
    }
}
