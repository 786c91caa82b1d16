// Stand-in for the SponsorPay SDK's SPCurrencyServerListener; the two SDK versions the code uses name the success
// response differently, so each has its own method.
package com.sponsorpay.publisher.currency;

public interface SPCurrencyServerListener {
    void onSPCurrencyServerError(SPCurrencyServerErrorResponse response);

    default void onSPCurrencyDeltaReceived(SPCurrencyServerSuccessfulResponse response) {
    }

    default void onSPCurrencyDeltaReceived(SPCurrencyServerSuccesfulResponse response) {
    }
}
