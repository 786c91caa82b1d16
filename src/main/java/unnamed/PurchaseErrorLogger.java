/*
 * Writes each billing error message to the error log, tagged with this class's name.
 */
package unnamed;

import jp.talveren.inappbilling.Purchaser;

public class PurchaseErrorLogger implements Purchaser.OnErrorListener {
    @Override
    public void onError(String message) {
        Logger3.error(PurchaseErrorLogger.class.getSimpleName(), message);
    }
}
