package unnamed;

import com.android.vending.billing.util.IabHelper;

/**
 * Represents the result of an in-app billing operation.
 * A result is composed of a response code (an integer) and possibly a
 * message (String). Use {@link #isSuccess()} to check the response code.
 */
public final class IabResult {
    public int mResponse;
    public String mMessage;
    
    /**
     * A blank or whitespace-only message is replaced by the description of the code; otherwise
     * that description is appended, e.g. "timeout (response: <desc>)".
     */
    public IabResult(int responseCode, String message) {
        mResponse = responseCode;
        if (message == null || message.trim().length() == 0) {
            this.mMessage = IabHelper.getResponseDesc(responseCode);
        }
        else {
            this.mMessage = message + " (response: " + IabHelper.getResponseDesc(responseCode) + ")";
        }
    }
    public final boolean isSuccess() {
        // 0 is the billing "OK" response code
        return mResponse == 0;
    }

    @Override
    public final String toString() {
        return "IabResult: " + mMessage;
    }
}
